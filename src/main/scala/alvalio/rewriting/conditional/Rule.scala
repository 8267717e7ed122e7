package alvalio
package rewriting
package conditional

import term._

case class Condition(lhs: Term, rhs: Term) {
  override def toString = lhs + " -> " + rhs
}

/**
 * A conditional rule; evars(i) holds the variables of condition i's right side that occur
 * neither in the lhs nor in the right sides of the conditions before it.
 */
case class Rule(lhs: Term, rhs: Term, conds: List[Condition], evars: List[Set[Symbol]]) {
  def isUnconditional: Boolean = conds.isEmpty
  def lvars: Set[Symbol] = lhs.vars
  private lazy val terms = lhs :: rhs :: conds.flatMap(c => List(c.lhs, c.rhs))
  lazy val vars: Set[Symbol] = terms.flatMap(_.vars).toSet
  lazy val funs: Map[Symbol, Int] = terms.map(Rule.funs).reduce(_ ++ _)

  override def toString =
    lhs + " -> " + rhs + (if (isUnconditional) "" else conds.mkString(" <= ", ", ", ""))
}

object Rule {
  def apply(lhs: Term, rhs: Term): Rule = Rule(lhs, rhs, Nil)

  def apply(lhs: Term, rhs: Term, conds: List[Condition]): Rule = {
    val bound = conds.scanLeft(lhs.vars)(_ ++ _.rhs.vars)
    Rule(lhs, rhs, conds, conds.zip(bound).map { case (c, xs) => c.rhs.vars -- xs })
  }

  private def funs(t: Term): Map[Symbol, Int] = t match {
    case Fun(f, ts, n) => ts.map(funs).foldLeft(Map(f -> n))(_ ++ _)
    case _ => Map.empty
  }
}
