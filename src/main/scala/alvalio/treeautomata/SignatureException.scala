/*
 * Carries two signatures as symbol-to-Int maps and prints both on separate lines.
 */
package alvalio
package treeautomata

import alvalio.rewriting.Symbol

case class SignatureException(s1: Map[Symbol, Int], s2: Map[Symbol, Int]) extends Exception {
  override def toString: String =
    s"The signatures are different:\n$s1\n$s2"
}
