/*
 * Checks matrix construction, arithmetic, printing and substitution over symbolic coefficients. It
 * then checks polynomials built from monomials and constants, including how like monomials merge
 * and how zero terms vanish after substitution.
 */
package alvalio
package poly

import org.junit.Test
import org.junit.Assert._
import rewriting.Symbol
import scala.collection.immutable.HashMap

class PolyTest {
  val (a, b) = (Atom("a"), Atom("b"))

  @Test def matrices(): Unit = {
    // The entries fill the rows in order and the rest is padded with Zero; the 1x1 case shows that
    // surplus entries are dropped.
    assertEquals(List(List(a, One), List(Zero, Zero)), Matrix(2, a, One).rows)
    assertEquals(List(List(One)), Matrix(1, One, a).rows)
    val m = Matrix(2, a, b, One, Zero)
    val sum = m + Matrix.id(2)
    assertEquals("[a+1 b; 1 1]", sum.toString)
    val prod = m * sum
    assertEquals("[a*(a+1)+b a*b+b; a+1 b]", prod.toString)
    // With a=2 and b=0, a*(a+1)+b folds to 2*3+0 = 6, a*b+b folds to Zero and a+1 folds to 3.
    assertEquals(Matrix(2, Atom("6"), Zero, Atom("3"), Zero), prod.subst(HashMap("a" -> "2", "b" -> "0")))
    assertTrue(Matrix.zero(2).isZero)
    assertTrue((Matrix.negId(2) * Matrix.negId(2)).isId)
    assertTrue((Matrix.id(2) * Matrix.negId(2)).isNegId)
    assertFalse(m.isId)
    assertEquals("a", Matrix(1, a).toString)
  }

  @Test def polynomials(): Unit = {
    val (x, y) = (Symbol("x"), Symbol("y"))
    val p = Const(Matrix(1, Atom("c"))) + Monom(Matrix(1, a), x) + Monom(Matrix.id(1), x) + Monom(Matrix.negId(1), y)
    assertEquals(Poly(List(Monom(Matrix(1, Sum(a, One)), x), Monom(Matrix.negId(1), y)), Const(Matrix(1, Atom("c")))), p)
    assertEquals("a+1x + -y + c", p.toString)
    // With a=-1, a+1 folds through num(0) to Zero, and the x monomial disappears from the
    // printout.
    assertEquals("-y + c", p.subst(HashMap("a" -> "-1")).toString)
    assertEquals("0", Poly(List(Monom(Matrix.zero(1), x)), Const(Matrix.zero(1))).toString)
    assertEquals(Monom(Matrix(1, Sum(a, b)), x), Monom(Matrix(1, a), x) + Monom(Matrix(1, b), x))
    assertEquals(Poly(List(Monom(Matrix(1, a), x)), Const(Matrix.zero(1))), Monom(Matrix(1, a), x).normalize)
    assertEquals("x + b", (Monom(Matrix(1, a), x) + Const(Matrix(1, b))).subst(HashMap("a" -> "1")).toString)
  }
}
