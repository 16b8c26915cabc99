package org.scalastyle.scalariform

/**
 * Lets checkers outside this package walk a scalariform tree: `VisitorHelper.visit` is only
 * visible inside org.scalastyle.scalariform.
 */
object Visitor {
  def visit[T](ast: Any, visitfn: Any => List[T]): List[T] = VisitorHelper.visit(ast, visitfn)
}
