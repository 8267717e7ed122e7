/*
 * Holds a variable-to-term map, rejects conflicting bindings when extended, and supports composing
 * and merging maps. Identity bindings never reach mapping, so equality, hashing and length ignore
 * them.
 */
package alvalio
package rewriting
package term

import show._

class Substitution(m: Map[Symbol, Term]) {
  // identity bindings x -> x are dropped
  lazy val mapping = m filter { case (x, t) => Var(x) != t }
  lazy val vars = mapping.keySet

  private def toStringBuilder(implicit b: ImplicitBuilder): StringBuilder =
    mapping mkStringBuilder ("{", ", ", "}")
  override lazy val toString = toStringBuilder.result

  def apply(v: Symbol) =
    mapping.getOrElse(v, Var(v))

  /**
   * Composition applies s to every term bound here, then adds s's bindings for variables not bound
   * here. For example, {x->y} with {y->a, x->b} keeps x bound to y rewritten by s, adds y->a, and
   * drops x->b.
   */
  def apply(s: Substitution): Substitution =
    Substitution((mapping transform { case (x, t) => t(s) }) ++
      (s.mapping filterKeys { x => !mapping.contains(x) }) toSeq: _*)

  /**
   * Rebinding x to an equal term returns this. A different term throws InconsistentSubstitution.
   */
  def +(x: Symbol, t: Term): Substitution =
    mapping lift x match {
      case Some(u) if t != u =>
        throw InconsistentSubstitution(x, t, u)
      case Some(_) =>
        this
      case None =>
        if (Var(x) == t)
          this
        else
          new Substitution(mapping + (x -> t))
    }

  def +(xt: (Symbol, Term)): Substitution =
    this.+(xt._1, xt._2)

  /**
   * Folds each binding of this into s, so any variable bound differently in both throws.
   */
  def ++(s: Substitution): Substitution =
    mapping.foldLeft(s) { _ + _ }

  override def equals(other: Any) = other match {
    case that: Substitution => that.canEqual(this) &&
      this.mapping == that.mapping
    case _ => false
  }
  
  def subsetOf(that: Substitution) =
    this.mapping forall {
      case (x, t) => (that.mapping contains x) && that.mapping(x) == t
    }
  
  def canEqual(other: Any): Boolean = other.isInstanceOf[Substitution]

  override lazy val hashCode: Int = 41 * mapping.hashCode

  lazy val length: Int = mapping.size
}

object Substitution {
  def apply(m: Map[Symbol, Term]) =
    new Substitution(m)

  def apply(elems: (Symbol, Term)*) =
    new Substitution(Map(elems: _*))

  def unapplySeq(s: Substitution): Option[Seq[(Symbol, Term)]] =
    Some(s.mapping.toSeq)

  def empty =
    new Substitution(Map())
}
