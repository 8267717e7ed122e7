/*
 * Terms are variables or function applications. apply instantiates a term by replacing each
 * variable with its image and rebuilding each application over the instantiated arguments, with
 * the arity taken from the new list.
 */
package alvalio
package rewriting
package term

sealed abstract class Term {
  def root: Symbol
  def args: List[Term]
  def vars: Set[Symbol]
  /** Instantiates the term with s. */
  def apply(s: Substitution): Term
}

case class Var(x: Symbol) extends Term {
  def root = x
  def args = Nil
  def vars = Set(x)
  def apply(s: Substitution) = s(x)
  override def toString = x.toString
}

object Var {
  def apply(name: String): Var = Var(Symbol(name))
}

case class Fun(f: Symbol, args: List[Term], arity: Int) extends Term {
  def root = f
  lazy val vars = args.flatMap(_.vars).toSet
  def apply(s: Substitution) = Fun(f, args.map(_(s)))
  override def toString = if (args.isEmpty) f.toString else args.mkString(f + "(", ", ", ")")
}

/**
 * Both builders take the arity from args.length, so Fun(f) with no arguments is a constant of
 * arity 0.
 */
object Fun {
  def apply(f: Symbol, args: List[Term]): Fun = Fun(f, args, args.length)
  def apply(f: Symbol, args: Term*): Fun = Fun(f, args.toList)
}
