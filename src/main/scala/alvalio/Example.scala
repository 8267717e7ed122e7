/*
 * Builds a three-rule oriented conditional system and, for each of J, Ucs, Uopt and V in turn,
 * prints its description and the system it returns. After Ucs it also prints the replacement map,
 * and after J the encoding of even(x).
 */
package alvalio

import rewriting.Symbol
import rewriting.conditional._
import rewriting.term._
import transformation._

/** Applies the four transformations to a small oriented CTRS and prints the results. */
object Example {
  def main(args: Array[String]): Unit = {
    val (x, y, z) = (Var("x"), Var("y"), Var("z"))
    // Fun(Symbol, List) takes the arity from the argument count, so f("0") is a constant of arity
    // 0.
    def f(name: String, ts: Term*): Term = Fun(Symbol(name), ts.toList)
    val ctrs = CTRS(List(
      Rule(f("plus", f("0"), y), y),
      Rule(f("even", x), f("true"), List(Condition(f("odd", x), f("false")))),
      Rule(f("split", x), f("pair", y, z), List(Condition(f("half", x), y), Condition(f("minus", x, y), z)))),
      CTYPE.ORIENTED)
    println("The system:\n" + ctrs + "\n")
    for (t <- List(J, Ucs, Uopt, V)) {
      println(t.description)
      println(t(ctrs))
      if (t == Ucs) println("replacement map: " + Ucs.replacementMap)
      if (t == J) println("encode(even(x)) = " + J.encode(f("even", x)))
      println()
    }
  }
}
