/*
 * Runs each transformation on a system with one two-condition rule and one plain rule and compares
 * the printed rules as sets, so their order is not asserted. It also checks Uopt's sharing of U
 * symbols between rules whose condition prefixes agree, the fresh-name helpers, and that Example
 * prints each transformation's output.
 */
package alvalio
package transformation

import org.junit.Test
import org.junit.Assert._
import rewriting.Symbol
import rewriting.conditional._
import rewriting.term._

class TransformationTest {
  val (x, y, z) = (Var("x"), Var("y"), Var("z"))
  def fun(name: String, ts: Term*): Term = Fun(Symbol(name), ts.toList)
  // f(x) -> z <= g(x) -> y, g(y) -> z and g(a) -> a
  val twoConds = Rule(fun("f", x), z, List(Condition(fun("g", x), y), Condition(fun("g", y), z)))
  val ctrs = CTRS(List(twoConds, Rule(fun("g", fun("a")), fun("a"))), CTYPE.ORIENTED)

  /**
   * Every transformation test goes through this helper, so each asserts that its result is
   * UNCONDITIONAL.
   */
  def rules(c: CTRS): Set[String] = {
    assertEquals(CTYPE.UNCONDITIONAL, c.ctype)
    c.rules.map(_.toString).toSet
  }

  @Test def j(): Unit = {
    assertEquals(Set("pg(a) -> a", "pf(x, b) -> pf(x, c2(pg(x), pg(y)))", "pf(x, c2(y, z)) -> z"), rules(J(ctrs)))
    assertEquals(fun("m", fun("pf", fun("a"), fun("b"))), J.encode(fun("f", fun("a"))))
  }

  @Test def ucs(): Unit = {
    // Each condition gets its own U symbol, which carries the lhs variables and the earlier extra
    // variables along, as in U_0_1(g(y), x, y).
    assertEquals(Set("f(x) -> U_0_0(g(x), x)", "U_0_0(y, x) -> U_0_1(g(y), x, y)", "U_0_1(z, x, y) -> z", "g(a) -> a"),
      rules(Ucs(ctrs)))
    // Only argument 1 of f, g and each U symbol is listed; the constant a gets none.
    assertEquals(Map("f" -> Set(1), "g" -> Set(1), "a" -> Set(), "U_0_0" -> Set(1), "U_0_1" -> Set(1)),
      Ucs.replacementMap.map { case (f, is) => (f.toString, is) })
  }

  @Test def uoptSharesTheSymbolsOfEqualPrefixes(): Unit = {
    val oneCond = Rule(fun("f", x), fun("b"), List(Condition(fun("g", x), fun("a"))))
    val m = Uopt.map(CTRS(List(twoConds, oneCond), CTYPE.ORIENTED))
    assertEquals(List("f(x) -> U1(g(x), x)", "U1(y, x) -> U2(g(y), x, y)", "U2(z, x, y) -> z"), m(twoConds).map(_.toString))
    // oneCond shares U1 with twoConds because both start with f(x) and the condition on g(x). Its
    // condition rhs a shows up as the first U1 argument.
    assertEquals(List("f(x) -> U1(g(x), x)", "U1(a, x) -> b"), m(oneCond).map(_.toString))
    assertEquals(Set("f(x) -> U1(g(x), x)", "U1(y, x) -> U2(g(y), x, y)", "U2(z, x, y) -> z", "g(a) -> a"), rules(Uopt(ctrs)))
    // a prefix differing in a later condition's lhs gets symbols of its own
    def three(c2: Term, rhs: String) = Rule(fun("f", x), fun(rhs), List(Condition(fun("g", x), y), Condition(c2, z), Condition(fun("g", z), fun("a"))))
    val (r1, r2) = (three(fun("g", y), "b"), three(fun("h", y), "c"))
    val m3 = Uopt.map(CTRS(List(r1, r2), CTYPE.ORIENTED))
    // r1 and r2 agree on the first condition but differ in the lhs of the second, so their last U
    // symbols must differ.
    assertNotEquals(m3(r1).last.lhs.root, m3(r2).last.lhs.root)
  }

  @Test def v(): Unit = {
    assertEquals(Set("f(x) -> g(x)", "f(x) -> g(g(x))", "g(a) -> a"), rules(V(ctrs)))
  }

  @Test def freshNames(): Unit = {
    // Primes are appended until the name is unused; freshVars skips the used z1 and takes z2 and
    // z3.
    assertEquals(Symbol("f''"), Transformation.fresh("f", Set(Symbol("f"), Symbol("f'"))))
    assertEquals(Symbol("h"), Transformation.fresh("h", Set(Symbol("f"))))
    assertEquals(List(Var("z2"), Var("z3")), Transformation.freshVars(Set(Symbol("z1")), 2))
  }

  @Test def example(): Unit = {
    val out = new java.io.ByteArrayOutputStream
    Console.withOut(out)(Example.main(Array()))
    val s = out.toString("UTF-8")
    // t.orig holds the system Example passed in, so running t on it again must reproduce the
    // printed text.
    for (t <- List(J, Ucs, Uopt, V)) assertTrue(s.contains(t.description + "\n" + t.apply(t.orig)))
    assertTrue(s.contains("replacement map: Map("))
    assertTrue(s.contains("encode(even(x)) = m(peven(x, b))"))
  }
}
