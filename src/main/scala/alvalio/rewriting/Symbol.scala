package alvalio.rewriting

import alvalio.rewriting.term.{Fun, Term}

/** Function symbols, variables and states; ordered by their printed names. */
abstract class Symbol extends Ordered[Symbol] {
  def compare(that: Symbol): Int = toString compare that.toString
}

object Symbol {
  private case class Named(name: String) extends Symbol {
    override def toString = name
  }

  def apply(name: String): Symbol = Named(name)

  /** The symbol of the term name(ts). */
  def apply(name: String, ts: List[Term]): Symbol = new TermSymbol(Fun(Symbol(name), ts))
}
