package co.evvador.scalastyle

import com.typesafe.config.ConfigFactory
import org.scalastyle.{MessageHelper, ScalastyleChecker, ScalastyleConfiguration, SourceSpec, StyleError, StyleException}

/** Runs one check over Scala source the way scalastyle does: XML configuration, then ScalastyleChecker. */
object Scalastyle {
  val messages = new MessageHelper(ConfigFactory.load())

  /** The key, line and column of each error that `checker` reports in `source`. */
  def errors(checker: String, source: String, parameters: (String, String)*): List[(String, Int, Int)] = {
    val params = parameters.map { case (n, v) => s"""<parameter name="$n">$v</parameter>""" }.mkString
    val config = ScalastyleConfiguration.readFromString(
      s"""<scalastyle><name>test</name><check level="warning" class="$checker" enabled="true">
         |<parameters>$params</parameters></check></scalastyle>""".stripMargin)
    new ScalastyleChecker[SourceSpec]().checkFiles(config, List(new SourceSpec("Test.scala", source))).collect {
      case e: StyleError[_] => (e.key, e.lineNumber.get, e.column.get)
      case e: StyleException[_] => throw new AssertionError(e.toString)
    }
  }
}
