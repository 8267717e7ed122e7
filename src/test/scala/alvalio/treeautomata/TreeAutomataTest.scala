/*
 * Checks tree automaton transitions: their term form, states, renaming, printing and CPF XML. It
 * also checks the helper that collects states, and the assignment of states to terms by NewStates
 * and its bounded variant.
 */
package alvalio
package treeautomata

import org.junit.Test
import org.junit.Assert._
import rewriting.Symbol
import rewriting.term._

class TreeAutomataTest {
  val (f, a) = (Symbol("f"), Symbol("a"))
  val (q0, q1, p) = (Symbol("q0"), Symbol("q1"), Symbol("p"))

  @Test def transitions(): Unit = {
    val t = Transition(f, List(p, q1), q1)
    // The lhs is a term in which the argument states appear as constants.
    assertEquals(Fun(f, Fun(p), Fun(q1)), t.lhs)
    assertEquals(Set(p, q1), t.states)
    // Applying a map renames the states: p becomes q0 and q1 is left unchanged.
    assertEquals(Transition(f, List(q0, q1), q1), t(Map(p -> q0)))
    assertEquals("f(p, q1) -> q1", t.toString)
    val cpf = t.toCPF
    assertEquals("f", (cpf \ "lhs" \ "name").text)
    assertEquals(List("p", "q1"), (cpf \ "lhs" \ "state").map(_.text).toList)
    assertEquals("q1", (cpf \ "rhs" \ "state").text)
    assertEquals(Set(p, q1, q0, a), states(Set(t), Set((q0, a))))
    assertEquals("The signatures are different:\nMap(f -> 2)\nMap(f -> 1)", SignatureException(Map(f -> 2), Map(f -> 1)).toString)
  }

  @Test def newStates(): Unit = {
    val rs = Set(Transition(a, Nil, q0))
    val ns = new NewStates
    assertEquals(q0, ns(Fun(q0), rs, Set()))
    assertEquals(q0, ns(Fun(a), rs, Set()))
    // f(a) matches no transition, so a new state is expected: q1, the first qi that rs does not
    // already use.
    assertEquals(q1, ns(Fun(f, Fun(a)), rs, Set()))
    // remembered, though q1 is no longer fresh
    assertEquals(q1, ns(Fun(f, Fun(a)), rs + Transition(f, List(q0), q1), Set()))
    // With a bound of 1 the fallback state p is returned instead, while a bound of 2 still allows
    // q1.
    assertEquals(p, new BoundedNewStates(1, p)(Fun(f, Fun(a)), rs, Set()))
    assertEquals(q1, new BoundedNewStates(2, p)(Fun(f, Fun(a)), rs, Set()))
  }
}
