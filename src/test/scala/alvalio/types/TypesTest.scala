/*
 * Checks type substitutions (application, composition, merging and identity removal) and typing
 * environments, which give symbols and variables type variables a0, a1 and so on. It also checks
 * the messages of the typing exceptions.
 */
package alvalio
package types

import org.junit.Test
import org.junit.Assert._
import rewriting.Symbol
import rewriting.term.Var

class TypesTest {
  val (x, y, z) = (Symbol("x"), Symbol("y"), Symbol("z"))
  val (tx, ty, tz) = (TyVar(x), TyVar(y), TyVar(z))

  @Test def typeSubstitutions(): Unit = {
    val s = TypeSubstitution(x -> TyFun(List(ty), ty))
    val t = TypeSubstitution(y -> tz)
    assertEquals(TyFun(List(TyFun(List(ty), ty)), tz), TyFun(List(tx), tz)(s))
    assertEquals(TypeSubstitution(x -> TyFun(List(tz), tz), y -> tz), s(t))
    assertEquals(s, s + (x -> TyFun(List(ty), ty)))
    assertThrows(classOf[InconsistentTypeSubstitution], () => s + (x -> ty))
    // Unlike +, which throws, ++ lets the right-hand binding of x win.
    assertEquals(TypeSubstitution(x -> tz), TypeSubstitution(x -> ty) ++ TypeSubstitution(x -> tz))
    assertEquals(TypeSubstitution.empty, TypeSubstitution(x -> tx))
    assertTrue(s subsetOf (s ++ t))
    assertFalse((s ++ t) subsetOf s)
    assertEquals("{x -> y -> y}", s.toString)
  }

  @Test def typingEnvironments(): Unit = {
    val te = TypingEnvironment(Set(x), Map(Symbol("f") -> 1, Symbol("c") -> 0))
    // x gets a0, the constant c gets a1, and the unary f gets a2 -> a3.
    assertEquals("{c: a1, f: a2 -> a3, x: a0}", te.toString)
    assertEquals("{c: a1, f: a3 -> a3, x: a0}", te(TypeSubstitution(Symbol("a2") -> TyVar(Symbol("a3")))).toString)
    assertEquals(Set(x), te.filterSymbols(_ == x).dom)
    val renamed = te.rename(Set(Symbol("a5")))
    // rename gives 4 type variables that avoid both the old ones and the excluded a5.
    assertEquals(4, renamed.vars.size)
    assertTrue((renamed.vars & (te.vars + Symbol("a5"))).isEmpty)
    assertEquals(s"The term x is not typable wrt. the typing environment\n$te\n", NotTypableException(te, Var(x)).toString)
    assertEquals(s"x and y are not the same types wrt. the typing environment\n$te\n", TypeClashException(te, tx, ty).toString)
  }
}
