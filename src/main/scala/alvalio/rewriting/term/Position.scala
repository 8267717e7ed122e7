/*
 * Represents a term position as a list of positive child indices, with epsilon as the empty root
 * position. The <:: and ::> extractors split a position into its first index and the rest, or into
 * its prefix and last index, by matching through Position.unapplySeq. The <= prefix order and the
 * || parallel test compare paths, while lt and gte compare only lengths.
 */
package alvalio
package rewriting
package term

import show._

object Position {
  def apply(args: Int*) = new Position(args.toList)
  def unapplySeq(p: Position): Option[Seq[Int]] = Some(p.toList)
  lazy val epsilon = Position()
}

object <:: {
  def apply(i: Int, p: Position) = i <:: p

  def unapply(p: Position): Option[(Int, Position)] = p match {
    case Position(i, q @ _*) => Some((i, Position(q:_*)))
    case _ => None
  }
}

object ::> {
  def apply(p: Position, i: Int) = p ::> i

  def unapply(p: Position): Option[(Position, Int)] = p match {
    case Position(i, q @ _*) =>
      // A single index, as in Position(3), gives (epsilon, 3), while Position(1,2,3) gives
      // (Position(1,2), 3).
      if (q.isEmpty) Some((Position.epsilon, i))
      else Some((Position(i +: q.init:_*), q.last))
    case _ => None
  }
}

class Position (ps: List[Int]) {
  // Zero or negative indices fail here with IllegalArgumentException.
  require(ps forall (x => x > 0))

  lazy val length: Int = ps.length
  lazy val toList = ps

  def ::>(i: Int): Position = new Position(ps :+ i)
  def <::(i: Int): Position = new Position(i :: ps)

  def ++(that: Position): Position = new Position(this.ps ++ that.toList)

  /**
   * This is the prefix order, so Position(1) <= Position(1,2) holds and epsilon <= every position.
   */
  def <= (that: Position): Boolean = that.toList startsWith this.ps
  def < (that: Position): Boolean = this <= that && this != that

  /** Parallel positions */
  def || (that: Position): Boolean = !(this <= that) && !(that <= this)

  override def equals(other: Any) = other match {
    case that: Position => (that canEqual this) && this.ps == that.toList
    case _ => false
  }
  lazy val isEmpty: Boolean = ps.isEmpty

  def canEqual(other: Any) = other.isInstanceOf[Position]

  override lazy val hashCode = 41 * ps.hashCode

  def toStringBuilder(implicit b: ImplicitBuilder) =
    // Otherwise indices are joined with empty start, separator and end strings.
    if (isEmpty) "ε".toStringBuilder
    else toList.mkStringBuilder("","","")

  override lazy val toString = {
    implicit val b = ImplicitBuilder.emptyImplicitBuilder
    toStringBuilder.result
  }

  /** Less than ordering based on list length */
  def lt(that: Position) = this.length < that.length
  /** Greater than and equal based on list length */
  def gte(that: Position) = !(this lt that)
}
