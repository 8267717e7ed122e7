package alvalio
package rewriting
package conditional

import term._

/** The kinds of systems: transformations take ORIENTED ones and return UNCONDITIONAL ones. */
object CTYPE extends Enumeration {
  val UNCONDITIONAL, ORIENTED = Value
}

case class CTRS(rules: List[Rule], ctype: CTYPE.Value) {
  lazy val funs: Map[Symbol, Int] = rules.foldLeft(Map.empty[Symbol, Int])(_ ++ _.funs)
  lazy val vars: Set[Symbol] = rules.foldLeft(Set.empty[Symbol])(_ ++ _.vars)
  lazy val definedSymbols: Map[Symbol, Int] = rules.map(r => r.lhs.root -> r.lhs.args.length).toMap
  lazy val constructors: Map[Symbol, Int] = funs -- definedSymbols.keySet

  override def toString = rules.mkString("\n")
}

/** A conditional overlap of rule2 into rule1's lhs at pos, with the unifier mgu. */
case class Overlap(rule1: Rule, rule2: Rule, pos: Position, mgu: Substitution)
