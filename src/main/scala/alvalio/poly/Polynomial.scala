/*
 * Models linear expressions with Matrix coefficients: a constant, a coefficient times a Symbol, or
 * a list of such terms plus a constant. Each case defines addition, merging terms on equal symbols
 * by adding their coefficients and turning any mixed sum into a Poly. subst rewrites coefficients
 * through a string map and leaves symbols untouched, while normalize lifts every case into Poly
 * form.
 */
package alvalio.poly

import alvalio.rewriting.Symbol
import scala.collection.immutable.HashMap

sealed trait Polynomial {
  def +(that: Polynomial): Polynomial

  override def toString: String = {
    this match {
      case Const(c)    => c.toString
      case Monom(c, v) => {
        if (c.isId) v.toString
        else if (c.isNegId) "-"+v
        else c+""+v
      }
      case Poly(ms, c) => {
        val ns = ms.filter(m => !m.c.isZero)
        // Zero-coefficient terms are dropped; the constant is printed alone when no terms remain,
        // and is omitted when it is zero and terms exist.
        ns.mkString("", " + ", "") + (if (ns.isEmpty) c.toString else if (c.c.isZero) "" else " + " + c)
      }
    }
  }

  def subst(hm: HashMap[String, String]): Polynomial = {
    this match {
      case Const(c)    => Const(c.subst(hm))
      case Monom(c, v) => Monom(c.subst(hm), v)
      case Poly(ms, c) => Poly(ms.map(m => m.subst(hm)), c.subst(hm))
    }
  }

  def normalize: Poly = {
    this match {
      case Const(c)    => Poly(Nil, Const(c))
      // The zero constant takes the row count of the coefficient and one column, so it can later
      // be added to it.
      case Monom(c, v) => Poly(List(Monom(c, v)), Const(Matrix.zero(c.dim._1,1)))
      case Poly(ms, c) => Poly(ms, c)
    }
  }
}

case class Const(c: Matrix) extends Polynomial {
  def +(that: Polynomial): Polynomial = {
    that match {
      case Const(c2)    => Const(c+c2)
      case Monom(c2,v)  => Poly(List(Monom(c2,v)), this)
      case Poly(ms, c2) => Poly(ms, Const(c2.c+c))
    }
  }

  override def subst(hm: HashMap[String, String]) = Const(c.subst(hm))
}

case class Monom(c: Matrix, v: Symbol) extends Polynomial {
  def +(that: Polynomial): Polynomial = {
    that match {
      case Const(c2)    => Poly(List(this), Const(c2))
      case Monom(c2,v2) =>
        if(v == v2)
          Monom(c+c2, v)
        else
          Poly(List(this, Monom(c2,v2)), Const(Matrix.zero((c.dim._1,1))))
      // Swaps the operands so that Poly's insert does the merging.
      case Poly(ms, c2) => Poly(ms, c2)+this
    }
  }

  override def subst(hm: HashMap[String, String]) = Monom(c.subst(hm), v)
}

case class Poly(ms: List[Monom], c: Const) extends Polynomial {
  def +(that: Polynomial): Polynomial = {
    that match {
      case Const(c2)     => Poly(ms, Const(c.c+c2))
      case Monom(c2,v)   => Poly(insert(ms, Monom(c2, v)), c)
      case Poly(ms2, c2) => Poly(insert(ms, ms2), Const(c.c + c2.c))
    }
  }

  // Adds m to the monomial with the same variable, or appends it at the end
  private def insert(ls: List[Monom], m: Monom): List[Monom] = {
    ls match {
      case Nil     => List(m)
      case x :: xs =>
        if(x.v == m.v)
          // Only the first match is merged; the remaining terms and the term order stay as they
          // were.
          Monom(x.c+m.c, x.v) :: xs
        else
          x::insert(xs, m)
    }
  }

  private def insert(ls: List[Monom], ns: List[Monom]): List[Monom] = {
    ns match {
      case Nil     => ls
      // Inserts the terms of ns one by one, so adding [x, y] and [y, z] gives [x, merged y, z].
      case x :: xs => insert(insert(ls, x), xs)
    }
  }
}
