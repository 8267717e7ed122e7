/*
 * Builds matrix entries as small expression trees and folds numerals as they are combined. The +
 * and * operators read numerals through the private Num extractor and rebuild folded results with
 * num, so a folded 0 or 1 comes back as Zero or One. subst turns mapped unknowns into numerals and
 * recombines them through the same operators, so they fold as well.
 */
package alvalio.poly

import scala.collection.immutable.HashMap

/** The elements of matrices: numerals, unknowns, and their sums and products. */
sealed abstract class Coefficient {
  def +(that: Coefficient): Coefficient = (this, that) match {
    case (Zero, c) => c
    case (c, Zero) => c
    // Numeric atoms fold here: Atom("2") + One reads as 2 and 1 through Num, and num(3) gives
    // Atom("3").
    case (Coefficient.Num(a), Coefficient.Num(b)) => Coefficient.num(a + b)
    case _ => Sum(this, that)
  }

  def *(that: Coefficient): Coefficient = (this, that) match {
    // Zero is checked before the One cases, so One * Zero and Zero * One both give Zero.
    case (Zero, _) | (_, Zero) => Zero
    case (One, c) => c
    case (c, One) => c
    case (Coefficient.Num(a), Coefficient.Num(b)) => Coefficient.num(a * b)
    case _ => Prod(this, that)
  }

  /** Replaces the atoms that hm maps by their values. */
  def subst(hm: HashMap[String, String]): Coefficient = this match {
    // The mapped value must parse as a BigInt, or the BigInt constructor throws
    // NumberFormatException.
    case Atom(n) if hm.contains(n) => Coefficient.num(BigInt(hm(n)))
    case Sum(a, b) => a.subst(hm) + b.subst(hm)
    case Prod(a, b) => a.subst(hm) * b.subst(hm)
    case c => c
  }
}

object Coefficient {
  private object Num {
    def unapply(c: Coefficient): Option[BigInt] = c match {
      case Zero => Some(0)
      case One => Some(1)
      // Only names made of an optional minus and decimal digits count as numerals; unknowns such
      // as a stay symbolic and end up in Sum or Prod.
      case Atom(n) if n.matches("-?\\d+") => Some(BigInt(n))
      case _ => None
    }
  }

  private def num(n: BigInt): Coefficient =
    if (n == 0) Zero else if (n == 1) One else Atom(n.toString)
}

case object Zero extends Coefficient {
  override def toString = "0"
}

case object One extends Coefficient {
  override def toString = "1"
}

/** An unknown or a numeral. */
case class Atom(name: String) extends Coefficient {
  override def toString = name
}

case class Sum(a: Coefficient, b: Coefficient) extends Coefficient {
  override def toString = a + "+" + b
}

case class Prod(a: Coefficient, b: Coefficient) extends Coefficient {
  /**
   * Sum factors get parentheses, so Prod(a, Sum(a, One)) prints as a*(a+1). Sum itself adds none.
   */
  override def toString = List(a, b).map {
    case s: Sum => "(" + s + ")"
    case c => c.toString
  }.mkString("*")
}
