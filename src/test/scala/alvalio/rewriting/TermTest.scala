/*
 * Pins down positions: their extractors, prefix and parallel tests, concatenation and printing. It
 * also covers substitutions (application, composition and consistent union with its failures),
 * symbols built from terms, and the extra variables recorded for each condition of a rule.
 */
package alvalio
package rewriting

import org.junit.Test
import org.junit.Assert._
import term._
import conditional._

class TermTest {
  val (x, y, z) = (Symbol("x"), Symbol("y"), Symbol("z"))
  val a = Fun(Symbol("a"))
  def f(ts: Term*) = Fun(Symbol("f"), ts.toList)

  @Test def positions(): Unit = {
    val p = Position(1, 2)
    // <:: splits off the first index and ::> the last one; neither matches the empty position.
    val i <:: q = p
    assertEquals((1, Position(2)), (i, q))
    val r ::> j = p
    assertEquals((Position(1), 2), (r, j))
    assertEquals((Position.epsilon, 4), ::>.unapply(Position(4)).get)
    assertEquals(None, <::.unapply(Position()))
    assertTrue(Position(1) <= p)
    assertFalse(Position(2) <= p)
    assertTrue(Position() < p)
    assertFalse(p < p)
    // || holds for parallel positions, where neither is a prefix of the other: 11 and 12 are
    // parallel, but 1 and 12 are not.
    assertTrue(Position(1, 1) || p)
    assertFalse(Position(1) || p)
    assertEquals(Position(3, 1, 2, 3), (3 <:: p) ++ Position(3))
    assertTrue(Position(5) lt p)
    assertEquals("12", p.toString)
    assertEquals("ε", Position().toString)
  }

  @Test def substitutions(): Unit = {
    val s = Substitution(x -> f(Var(y)))
    val t = Substitution(y -> a)
    assertEquals(f(f(Var(y)), Var(z)), f(Var(x), Var(z))(s))
    // s(t) applies t to s's images and keeps t's own bindings, giving x -> f(a) and y -> a.
    assertEquals(Substitution(x -> f(a), y -> a), s(t))
    assertEquals("{x -> f(a), y -> a}", s(t).toString)
    assertEquals(s, s + (x -> f(Var(y))))
    assertThrows(classOf[InconsistentSubstitution], () => s + (x -> a))
    assertThrows(classOf[InconsistentSubstitution], () => Substitution(y -> Var(x)) ++ t)
    // Identity bindings are dropped, so x -> x equals the empty substitution.
    assertEquals(Substitution.empty, Substitution(x -> Var(x)))
    assertEquals(Substitution(x -> f(Var(y)), y -> a), s ++ t)
    assertTrue(s subsetOf (s ++ t))
    assertFalse((s ++ t) subsetOf s)
    assertEquals("variable 'x' cannot at the same time point to 'a' and 'f(y)'",
      InconsistentSubstitution(x, a, f(Var(y))).toString)
  }

  @Test def termsAsSymbols(): Unit = {
    val u = Symbol("U", List(Var(x), a))
    assertEquals(Symbol("U", List(Var(x), a)), u)
    assertEquals(Symbol("U", List(Var(x), a)).hashCode, u.hashCode)
    assertNotEquals(Symbol("U", List(Var(y), a)), u)
    assertEquals("U(x, a)", u.toString)
  }

  @Test def extraVariablesOfConditions(): Unit = {
    val r = Rule(f(Var(x)), Var(z), List(Condition(f(Var(x)), Var(y)), Condition(f(Var(y)), f(Var(y), Var(z)))))
    // Condition 1 adds y, since x is bound by the lhs. Condition 2 adds z, because y is already
    // bound by then.
    assertEquals(List(Set(y), Set(z)), r.evars)
    assertEquals(Set(x), r.lvars)
    assertEquals("f(x) -> z <= f(x) -> y, f(y) -> f(y, z)", r.toString)
  }
}
