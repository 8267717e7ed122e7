/*
 * A mutable box that pattern matching can unpack, with set assigning value.
 */
package alvalio.util

object Ref {
  def apply[A](x: A) = new Ref[A](x)
  def unapply[A](r: Ref[A]) = Some(r.value)
}
class Ref[A](var value: A) {
  val set = {
    value = _: A
  }
}
