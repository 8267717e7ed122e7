/*
 * Signals that a term cannot be typed under a given typing environment.
 */
package alvalio
package types

import rewriting.term.Term

case class NotTypableException(te: TypingEnvironment, t: Term) extends Exception {
  override def toString = s"The term $t is not typable wrt. the typing environment\n$te\n"
}
