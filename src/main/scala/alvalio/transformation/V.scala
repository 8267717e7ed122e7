/*
 * Unravels each conditional rule into unconditional rules that share its lhs, one per condition
 * plus one for the rhs.
 */
package alvalio.transformation

import alvalio.rewriting.term._
import alvalio.rewriting.conditional._

/** Transformation $V$, see [[http://dx.doi.org/10.1007/978-3-319-08918-8_31]]. */
object V extends Transformation {

  val description = "$V$ from doi:10.1007/978-3-319-08918-8_31 [SM14], page 3, Def. 2."

  def apply(ctrs: CTRS) = {
    orig = ctrs
    // distinct removes identical rules that different source rules produce.
    new CTRS(ctrs.rules.flatMap(apply(_)).distinct, CTYPE.UNCONDITIONAL)
  }

  type BigRule = List[Rule]
  def apply(r: Rule): List[Rule] = if (r.isUnconditional) List(r) else {
    // s grows with each condition: after condition i, every variable in r.evars(i) is bound to
    // that condition's lhs under s. Later condition lhs terms and the final rhs therefore see
    // these bindings.
    def aux(i: Int, s: Substitution, rs: BigRule, cs: List[Condition]): BigRule = cs match {
      case Nil => Rule(r.lhs, r.rhs(s)) :: rs
      case c :: cs1 =>
        aux(i + 1, s ++ new Substitution(r.evars(i).map(x => (x, c.lhs(s))).toMap),
          Rule(r.lhs, c.lhs(s)) :: rs, cs1)
    }
    aux(0, Substitution.empty, List(), r.conds)
  }

  def encode(t: Term): Term = t
}
