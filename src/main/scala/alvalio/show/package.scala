package alvalio

/** Printing into one shared StringBuilder that is passed on implicitly. */
package object show {

  implicit class StringToStringBuilder(s: String) {
    def toStringBuilder(implicit b: ImplicitBuilder): StringBuilder = b.builder.append(s)
  }

  /** Like mkString, but appends to the implicit builder; a pair prints as `k -> v`. */
  implicit class IterableToStringBuilder[A](xs: Iterable[A]) {
    def mkStringBuilder(start: String, sep: String, end: String)(implicit b: ImplicitBuilder): StringBuilder =
      b.builder.append(xs.map {
        case (k, v) => k + " -> " + v
        case x => x.toString
      }.mkString(start, sep, end))
  }
}
