/*
 * Wraps a Term as a Symbol whose equality, hash and text all follow the wrapped term.
 */
package alvalio.rewriting

import alvalio.rewriting.term.Term

class TermSymbol(t: Term) extends Symbol {
  override def equals(o: Any) = o match {
    case that: TermSymbol => this.t == that.get
    case _ => false
  }

  /**
   * Equal terms give equal hashes here, keeping equals consistent for hashed collections.
   */
  override def hashCode() = 43 * t.hashCode

  override def toString() = t.toString

  def get = t
}
