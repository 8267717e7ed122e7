/*
 * Signals that two types differ under a given typing environment.
 */
package alvalio
package types

case class TypeClashException(te: TypingEnvironment, lty: Type, rty: Type) extends Exception {
  override def toString = s"$lty and $rty are not the same types wrt. the typing environment\n$te\n"
}
