/*
 * Turns each conditional rule into a chain of unconditional rules linked by fresh U symbols, with
 * one link per condition. map records each rule's chain, and apply(ctrs) flattens these chains
 * into one unconditional system. Fresh symbols are drawn from sigExtension, which map clears
 * first, so their numbering restarts on every call.
 */
package alvalio.transformation

import alvalio.rewriting.term._
import alvalio.rewriting.conditional._
import alvalio.rewriting._

/** Transformation $U_{opt}$, see [[http://dx.doi.org/10.1007/3-540-48242-3_8]]. */
object Uopt extends Transformation with SignatureExtended {

  val description = "$U_{opt}$ from doi:1007/3-540-48242-3_8 [O02], page 213."

  type BigRule = List[Rule]
  def map(ctrs: CTRS) = {
    orig = ctrs
    sigExtension = collection.mutable.Map()
    Map[Rule, List[Rule]]() ++ (ctrs.rules map { r => (r, apply(r)) })
  }
  def apply(ctrs: CTRS): CTRS = new CTRS(map(ctrs).flatMap(_._2).toList, CTYPE.UNCONDITIONAL)

  def apply(r: Rule): List[Rule] = if (r.isUnconditional) List(r) else {
    // pcs has the previous condition's rhs on top and starts from r.lhs, rs holds the chain built
    // so far in reverse order, and xs holds the variables passed along in each U term.
    def aux(xs: Set[Symbol], pcs: List[Term], rs: BigRule, cs: List[Condition]): BigRule = cs match {
      case Nil =>
        // After the last condition, the last U symbol applied to that condition's rhs rewrites to
        // the original rhs.
        Rule(Fun(rs.head.rhs.root, pcs.head :: xs.toList.map { Var(_) }), r.rhs) :: rs
      case c :: cs1 =>
        if (rs.isEmpty) aux(xs, c.rhs :: c.lhs :: pcs, Rule(r.lhs, Fun(add(Symbol(Transformation.uStr, List(r.lhs, c.lhs))), c.lhs :: xs.toList.map { Var(_) })) :: rs, cs1)
        else {
          // Variables bound by the previous condition's rhs are added, so later U terms carry
          // them.
          val nxs = xs ++ pcs.head.vars
          aux(nxs, c.rhs :: c.lhs :: pcs,
            Rule(Fun(rs.head.rhs.root, pcs.head :: xs.toList.map { Var(_) }),
              Fun(add(Symbol(Transformation.uStr, (c.lhs :: pcs).reverse)), c.lhs :: nxs.toList.map { Var(_) })) :: rs, cs1)
        }
    }
    aux(r.lvars, List(r.lhs), List(), r.conds).reverse
  }

  def encode(t: Term): Term = t

  // returns the fresh symbol registered for s, creating it on first use
  private def add(s: Symbol): Symbol = {
    val o = sigExtension get s.toString
    if (o.isDefined) o.get._1 else {
      // Names count up from the map's size: the first registration on an empty map gets uStr
      // followed by 1.
      val u = Symbol(Transformation.uStr + (sigExtension.size + 1))
      sigExtension += ((s.toString, (u, 0)))
      u
    }
  }
}
