/*
 * Flags infix calls whose operator is an alphabetic identifier, such as `list map f`, and reports
 * each at the operator's offset unless its name is excluded. verify walks the tree with
 * localVisit, which recurses through Visitor.visit and asks isErroneous about each infix operator.
 * The exclusion set comes from setParameters, so until that runs nothing is excluded.
 */
package co.evvador.scalastyle

import org.scalastyle.{PositionError, ScalariformChecker, ScalastyleError}
import org.scalastyle.scalariform.Visitor
import scalariform.lexer.{Token, Tokens}
import scalariform.parser._

class FunctionCallsUsePeriod extends ScalariformChecker {
  override protected val errorKey: String = FunctionCallsUsePeriod.errorKey
  /**
   * Starts empty, so before setParameters every alphabetic infix operator is flagged.
   */
  private var exclude: Set[String] = Set()

  override def setParameters(parameters: Map[String, String]): Unit = {
    super.setParameters(parameters)
    // With the default "to,until", `1 to 10` passes while `xs map f` is reported.
    exclude = getString("exclude",  FunctionCallsUsePeriod.exclude).split(',').toSet
  }

  override def verify(ast: CompilationUnit): List[ScalastyleError] = {
    Visitor.visit(ast, localVisit)
  }

  private def localVisit(any: Any): List[ScalastyleError] = {
    any match {
      // placeholder lambdas such as `_ + _` are left alone
      case InfixExpr(underscore1, _, _, underscore2) if isUnderscore(underscore1) && isUnderscore(underscore2) =>
        List()
      case InfixExpr(left, t, _, right) if t != null && isErroneous(t) =>
        // Both operands are still visited, so `a map (b filter c)` yields two errors in source
        // order.
        Visitor.visit(left, localVisit) ::: List(PositionError(t.offset)) ::: Visitor.visit(right, localVisit)
      case _ => Visitor.visit(any, localVisit)
    }
  }

  private def isErroneous(token: Token): Boolean = {
    import scala.language.postfixOps

    // Symbolic operators such as `+` are not VARID tokens, so only alphanumeric names like `map`
    // can be flagged.
    token.tokenType == Tokens.VARID && (token.text exists { _ isLetter }) && !exclude.contains(token.text)
  }

  private def isUnderscore(exprElements: List[ExprElement]): Boolean = {
    exprElements match {
      // True only when the operand is exactly one `_` token.
      case List(GeneralTokens(List(t))) if t != null && t.tokenType == Tokens.USCORE => true
      case _ => false
    }
  }
}

object FunctionCallsUsePeriod {
  private[scalastyle] val errorKey = "func.calls.period"

  private val exclude = "to,until"
}
