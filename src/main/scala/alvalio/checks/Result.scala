package alvalio
package checks

import scala.xml.NodeSeq

/**
 * The result of a check: ps holds the parts of a proof by name, ms the reasons why a check
 * could not decide.
 */
sealed abstract class Result {
  def ps: Map[String, NodeSeq]
  def ms: List[String]

  /** Conjunction; s is not evaluated after a No. */
  def <&&>(s: => Result): Result = this match {
    case no: No => no
    case _ => (this, s) match {
      case (_, no: No) => no
      case (Yes(ps1, ms1), Yes(ps2, ms2)) => Yes(Result.join(ps1, ps2), ms1 ++ ms2)
      case (r1, r2) => Maybe(Result.join(r1.ps, r2.ps), r1.ms ++ r2.ms)
    }
  }

  /** Choice; s is not evaluated after a Yes. */
  def <||>(s: => Result): Result = this match {
    case yes: Yes => yes
    case _ => s
  }

  def sound: Result = this match {
    case No(ps, ms) => Maybe(ps, ms)
    case r => r
  }

  def complete: Result = this match {
    case Yes(ps, ms) => Maybe(ps, ms)
    case r => r
  }
}

object Result {
  /** The parts of both, those of the same name joined, ps1's first. */
  private def join(ps1: Map[String, NodeSeq], ps2: Map[String, NodeSeq]): Map[String, NodeSeq] =
    ps2.foldLeft(ps1) { case (m, (k, v)) => m.updated(k, m.get(k).fold(v)(_ ++ v)) }

  private[checks] def text(t: String): Map[String, NodeSeq] = Map("text" -> <text>{t}</text>)
}

case class Yes(ps: Map[String, NodeSeq], ms: List[String]) extends Result
case class No(ps: Map[String, NodeSeq], ms: List[String]) extends Result
case class Maybe(ps: Map[String, NodeSeq], ms: List[String]) extends Result

object Yes {
  def apply(text: String): Yes = Yes(Result.text(text), Nil)
  def apply(ps: Iterable[(String, NodeSeq)]): Yes = Yes(ps.toMap, Nil)
}

object No {
  def apply(text: String): No = No(Result.text(text), Nil)
}

object Maybe {
  def apply(message: String): Maybe = Maybe(List(message))
  def apply(ms: List[String]): Maybe = Maybe(Map.empty, ms)
}
