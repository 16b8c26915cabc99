/*
 * Walks a Scalariform syntax tree and reports an error at the name of each template definition
 * that lists a bare Specification among its parent types but carries no annotation matching
 * @RunWith(classOf[JUnitRunner]) token by token. verify starts the library Visitor with
 * localVisit, which handles template definitions itself and recurses into every other node. The
 * annotation test is a chain of nested pattern matches, each accepting exactly one token shape, so
 * qualified names or extra arguments fail.
 */
package co.evvador.scalastyle

import org.scalastyle.PositionError
import org.scalastyle.ScalariformChecker
import org.scalastyle.ScalastyleError
import scalariform.lexer.Token
import scalariform.lexer.TokenType
import scalariform.lexer.Tokens._
import scalariform.parser._

/**
 * Reports classes extending Specification that are not annotated with @RunWith(classOf[JUnitRunner]).
 */
class SpecsRunWithJUnitChecker extends ScalariformChecker {
  /**
   * Taken from the companion object so the key is defined in one place.
   */
  override protected val errorKey: String = SpecsRunWithJUnitChecker.errorKey

  override def verify(ast: CompilationUnit): List[ScalastyleError] = {
    org.scalastyle.scalariform.Visitor.visit(ast, localVisit)
  }

  private def localVisit(any: Any): List[ScalastyleError] = {
    any match {
      // Matching the enclosing FullDefOrDcl gives access to the definition's annotations; children
      // are not visited, so templates nested inside a matched definition are never checked.
      case f@FullDefOrDcl(_, _, TmplDef(_, name, _, _, _, _, templateInheritanceSectionOpt, _)) =>
        if(isSpecification(templateInheritanceSectionOpt) &&
          !f.annotations.exists(annotationIsRunWithClassOfJUnitRunner(_))) {
          List(PositionError(name.offset))
        }
        else Nil
      // Any other node is descended into, and its errors are collected.
      case _ => org.scalastyle.scalariform.Visitor.visit(any, localVisit)
    }
  }

  private def isSpecification(templateInheritanceSection: Option[TemplateInheritanceSection]): Boolean = {
    templateInheritanceSection.exists { x =>
      // The first parent and each "with" type are all tried, so class A extends B with
      // Specification is reported.
      extractSuperTypes(x).exists(typeIsSpecification(_))
    }
  }

  private def extractSuperTypes(templateInheritanceSection: TemplateInheritanceSection): List[Type] = {
    templateInheritanceSection.templateParentsOpt.map { templateParents =>
      // withTypesAndArgs holds pairs whose second element is the type, so _2 keeps just the types;
      // no parents gives Nil.
      List(templateParents.typeAndArgs._1) ++ templateParents.withTypesAndArgs.map(_._2)
    }.getOrElse(Nil)
  }

  private def typeIsSpecification(typeItem: Type): Boolean = {
    typeItem.contents match {
      // Only a one-token type matches; a qualified name such as a.Specification has several tokens
      // and is rejected.
      case List(g: GeneralTokens) =>
        g.toks match {
          case List(token) if tokenIs(token, "Specification") => true
          case _ => false
        }
      case _ => false
    }
  }

  private def annotationIsRunWithClassOfJUnitRunner(annotation: Annotation): Boolean = {
    annotation.annotationType.contents match {
      case List(g: GeneralTokens) => g.toks match {
        case List(runWith) =>
          // Exactly one argument list is required.
          annotation.argumentExprss match {
            case List(arg) => tokenIs(annotation.at, AT, "@") && tokenIs(runWith, "RunWith") &&
              argumentExprsIsClassOfJUnitRunner(arg)
            case _ =>
              false
          }
        case _ => false
      }
      case _ => false
    }
  }

  private def argumentExprsIsClassOfJUnitRunner(argExprs: ArgumentExprs): Boolean = {
    argExprs match {
      // Exactly one argument is required inside the parentheses.
      case ParenArgumentExprs(lparen, List(Argument(callExpr)), rparen) =>
        callExpr.contents match {
          case List(c) => tokenIs(lparen, LPAREN, "(") && tokenIs(rparen, RPAREN, ")") &&
            callExprIsClassOfJUnitRunner(c)
          case _ =>
            false
        }
      case _ =>
        false
    }
  }

  private def callExprIsClassOfJUnitRunner(callExpr: ExprElement): Boolean = {
    callExpr match {
      // Requires no prefix expression and no argument lists after the type arguments.
      case CallExpr(None, id, typeArgsOpt, List(), None) if tokenIs(id, "classOf") =>
        typeArgsOpt match {
          case Some(typeExprElem) => typeExprElemIsJUnitRunner(typeExprElem)
          case _ =>
            false
        }
      case _ =>
        false
    }
  }

  private def typeExprElemIsJUnitRunner(typeExprElem: TypeExprElement): Boolean = {
    typeExprElem.contents match {
      // Expects the contents to be the left bracket, a one-token type and the right bracket.
      case List(l: GeneralTokens, Type(List(t: GeneralTokens)), r: GeneralTokens) =>
        l.toks match {
          case List(leftBracket) =>
            t.toks match {
              case List(token) =>
                r.toks match {
                  case List(rightBracket) =>
                    tokenIs(leftBracket, LBRACKET, "[") && tokenIs(rightBracket, RBRACKET, "]") &&
                      tokenIs(token, "JUnitRunner")
                  case _ =>
                    false
                }
              case _ =>
                false
            }
          case _ =>
            false
        }
      case _ =>
        false
    }
  }

  private def tokenIs(token: Token, tokenType: TokenType, text: String): Boolean = {
    // Both text and rawText must equal the expected text.
    token.tokenType == tokenType && token.text == text && token.rawText == text
  }

  private def tokenIs(token: Token, text: String): Boolean = {
    tokenIs(token, VARID, text)
  }
}

object SpecsRunWithJUnitChecker {
  val errorKey = "specs.run.with"
}
