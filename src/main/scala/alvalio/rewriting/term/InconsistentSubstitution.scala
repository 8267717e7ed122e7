/*
 * Exception for a variable that would be bound to two different terms.
 */
package alvalio
package rewriting
package term

case class InconsistentSubstitution(x: Symbol, t: Term, u: Term) extends Exception {
  override lazy val toString = s"variable '$x' cannot at the same time point to '$t' and '$u'"
}
