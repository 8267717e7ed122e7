package alvalio
package types

import rewriting.Symbol

import show._
import ImplicitBuilder._

case class InconsistentTypeSubstitution(x: Symbol, t: Type, u: Type) extends Exception {
  override def toString = s"variable '$x' cannot at the same time point to '$t' and '$u'"
}

/** Companion object for type substitutions. */
object TypeSubstitution {
  /** Produces a type substitution that replaces variables with given types. */
  def apply(elems: (Symbol, Type)*): TypeSubstitution = new TypeSubstitution(Map(elems: _*))

  /** Extracts the entries of a type substitution. */
  def unapplySeq(s: TypeSubstitution): Option[Seq[(Symbol,Type)]] =
    // Identity mappings never appear here, and the order follows the map's iteration.
    Some(s.map.toSeq)

  /** The empty type substitution. */
  def empty = new TypeSubstitution(Map())
}

/** Finite substitutions from variables to types.
  * Instances of this type have the following properties:
  * - For `s: TypeSubstitution`, `s(x) == x` is the identity on variables.
  * - The multiplication operator `ss = s(_:Type)` is associative.
  * - Type substitution (with the application operator) commutes with the multiplication operator,
  *   i.e. `s(tu) == s(t)(u)`.
  * - The one is the empty type substitution `TypeSubstitution.empty` with `t(empty) == t` for `t: Type`.
  * - Multiplication is non-commutative, it satsifies: `s(t) == t(s) ==> st == ts`.
  * - It satisfies: `s(t) = s(u) && t(s) = u(s) ==> t == u`, and generally `tt = ut && ts = us ==> t = u`.
  */
class TypeSubstitution(m: Map[Symbol, Type]) {
  // mappings of a variable to itself are dropped
  private val map = m.filter {
    // Identity mappings are dropped so that equality, hashCode, length and the entry list ignore
    // them. For example, {x -> x, y -> Int} equals {y -> Int} and has length 1.
    case (x, t) => TyVar(x) != t
  }

  private def toStringBuilder(implicit b: ImplicitBuilder): StringBuilder =
    map.mkStringBuilder("{", ", ", "}")
  override def toString: String = toStringBuilder.result()

  /** Type substitutions are functions from variables to types. */
  def apply(v: Symbol): Type =
    // A variable without a mapping is returned as itself, wrapped in TyVar.
    map.getOrElse(v, TyVar(v))

  /** The muliplication operator `ts = t(_:TypeSubstitution)` is defined as:
    * `ts(x) = s(t)(x) = s(t(x))`
    */
  def apply(s: TypeSubstitution): TypeSubstitution =
  // NB: Mappings that are in both have to be applied on self AND on s (thus we have to take
  // s.apply (on the values) as argument of self.apply). The remaining mappings that exist in
    // s are simply copied.
    TypeSubstitution((map.transform((x, t) => t(s)) ++
                      s.map.filterKeys(x => !map.contains(x))).toSeq: _*)

  /** The mappings of the substitution as a function. */
  def fun: Symbol => Type = map

  /** `s + (x, t)` is the type substitution `s` extended by the mapping 'x -> t'.
    * If `s` already maps `x` to a type other than `t`, an `InconsistentTypeSubstitution`
    * is thrown.
    */
  def +(x: Symbol, t: Type) = map.lift(x) match {
    // An existing mapping may only be restated with the same type. Then `this` is returned
    // unchanged; otherwise the new type `t` and the old type `u` are reported.
    case Some(u) => if (t != u) throw InconsistentTypeSubstitution(x, t, u) else this
    // Adding x -> x is a no-op, which keeps the rule that the map holds no identity mappings.
    case None =>    if (TyVar(x) == t) this else new TypeSubstitution(map + (x -> t))
  }

  /** Tuple variant of the method above. */
  def +(xt: (Symbol, Type)): TypeSubstitution = this.+(xt._1, xt._2)

  /** If `f` is the function that is extended by 'x -> t', then `s ++ {x -> t}` is the type
    * substitution that is extended by `fe` (where the old `f` is overwritten, i.e.
    * `(s ++ {x -> t})(x) == fe(x) == t` and `fe(y) == (s ++ {x -> t})(y) == f(y)` for `y /= x`.
    */
  def ++(s: TypeSubstitution) =
    // On keys in both, the mapping from `s` wins. The result is rebuilt through apply, so identity
    // mappings are filtered again.
    TypeSubstitution((map ++ s.map.toList).toSeq: _*)

  /** Tests if two type substitutions are equal mappings. */
  override def equals(other: Any): Boolean = other match {
    case that: TypeSubstitution => (that canEqual this) &&
                                   this.map == that.map
    case _ => false
  }

  /** One type substitution is a subset of another if their mappings are.
    * If f and g are the respective functions, then this means that f(x) = g(x) for all
    * x in the domain of f.
    */
  def subsetOf(that: TypeSubstitution): Boolean =
    map forall {
      // Every key of this map must be in `that` with an equal type. The empty substitution is
      // therefore a subset of any substitution.
      case (x,s) => (that.map contains x) && (that.map(x) == s)
    }

  /** Part of the equals contract. */
  def canEqual(other: Any): Boolean = other.isInstanceOf[TypeSubstitution]

  /** Compatible with the equals method. */
  override def hashCode: Int = 41 * map.hashCode

  /** The size of the substitution. */
  def length: Int = map.size
}
