package alvalio

package object util {

  class RichList[A](l: List[A]) {
    /** Maps each element together with a state that is threaded through the list. */
    def foldMap[S, B](s: S)(f: ((A, S)) => (B, S)): (List[B], S) = {
      val (bs, t) = l.foldLeft((List.empty[B], s)) { case ((bs, s), a) =>
        val (b, t) = f((a, s))
        (b :: bs, t)
      }
      (bs.reverse, t)
    }

    /** The list with element i replaced by x. */
    def apply(i: Int, x: A): List[A] = l.updated(i, x)
  }

  implicit def list2RichtList[A](l: List[A]): RichList[A] = new RichList(l)
}
