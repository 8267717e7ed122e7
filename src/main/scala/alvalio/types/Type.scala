package alvalio
package types

import rewriting.Symbol

sealed abstract class Type {
  def vars: Set[Symbol]
  def apply(s: TypeSubstitution): Type
}

/** A type variable. */
case class TyVar(x: Symbol) extends Type {
  def vars = Set(x)
  def apply(s: TypeSubstitution) = s(x)
  override def toString = x.toString
}

/** The type of a function symbol, e.g. `a0 x a1 -> a2`. */
case class TyFun(args: List[Type], res: Type) extends Type {
  def vars = args.flatMap(_.vars).toSet ++ res.vars
  def apply(s: TypeSubstitution) = TyFun(args.map(_(s)), res(s))
  override def toString = (if (args.isEmpty) "" else args.mkString("", " x ", " -> ")) + res
}

object TypeSymbols {
  /** n type-variable symbols not in used. */
  def fresh(used: Set[Symbol], n: Int): Set[Symbol] =
    Iterator.from(0).map(i => Symbol("a" + i)).filterNot(used).take(n).toSet

  def fresh(used: Set[Symbol]): Set[Symbol] = fresh(used, used.size)
}
