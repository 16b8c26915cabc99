package co.evvador.scalastyle

import org.junit.Assert.assertEquals
import org.junit.Test

class SpecsRunWithJUnitCheckerTest {
  private val key = "specs.run.with"

  private def errors(source: String) = Scalastyle.errors(classOf[SpecsRunWithJUnitChecker].getName, source)

  @Test def reportsSpecificationsWithoutRunWithAtTheirName(): Unit = {
    val source =
      """class ASpec extends Specification
        |object BSpec extends Base with Specification
        |@RunWith(classOf[JUnitRunner])
        |class CSpec extends Specification
        |class D extends Base with Serializable
        |""".stripMargin
    // ASpec and BSpec (columns 6 and 7) are reported; the annotated CSpec and the
    // non-Specification D pass.
    assertEquals(List((key, 1, 6), (key, 2, 7)), errors(source))
    assertEquals("Specification not annotated with @RunWith(classOf[JUnitRunner])", Scalastyle.messages.message(key, Nil))
  }

  @Test def doesNotAcceptAQualifiedJUnitRunner(): Unit = {
    val source =
      """@RunWith(classOf[org.specs2.runner.JUnitRunner])
        |class ASpec extends Specification
        |""".stripMargin
    // Only the bare JUnitRunner name is accepted, so the fully qualified form is still reported.
    assertEquals(List((key, 2, 6)), errors(source))
  }
}
