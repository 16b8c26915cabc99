package co.evvador.scalastyle

import org.junit.Assert.assertEquals
import org.junit.Test

class FunctionCallsUsePeriodTest {
  private val key = "func.calls.period"

  private def errors(source: String, parameters: (String, String)*) =
    Scalastyle.errors(classOf[FunctionCallsUsePeriod].getName, source, parameters: _*)

  @Test def reportsEachInfixCallAtItsOperator(): Unit = {
    val source =
      """object A {
        |  val b = xs map f
        |  val c = xs.map(f) filter g contains h
        |}""".stripMargin
    // In "  val b = xs map f", map starts at column 13, so each error points at the method name.
    assertEquals(List((key, 2, 13), (key, 3, 20), (key, 3, 29)), errors(source))
    assertEquals("Alphanumeric method called infix instead of with a period", Scalastyle.messages.message(key, Nil))
  }

  @Test def sparesSymbolicOperatorsRangesAndPlaceholderLambdas(): Unit = {
    val source =
      """object A {
        |  val b = x :: xs ++ List(a + b)
        |  val c = (1 to 3) ++ (1 until 3)
        |  val d = xs reduce (_ max _)
        |}""".stripMargin
    // Only reduce is reported; max inside the placeholder lambda is spared.
    assertEquals(List((key, 4, 13)), errors(source))
  }

  @Test def configuredExcludeReplacesTheDefault(): Unit = {
    val source =
      """object A {
        |  val b = xs map f
        |  val c = 1 to 3
        |}""".stripMargin
    // Excluding map lets map pass but reports to at column 12, so to loses its default exemption.
    assertEquals(List((key, 3, 12)), errors(source, "exclude" -> "map"))
  }
}
