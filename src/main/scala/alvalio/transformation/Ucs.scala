package alvalio
package transformation

import alvalio.rewriting.conditional._
import alvalio.rewriting.term._
import alvalio.util._
import scala.collection.mutable.{Map => MutableMap}

/**
 * "U_cs" from doi:10.1016/j.jlap.2009.08.001 [SG10], p. 663, Def. 4.
 */
object Ucs extends Transformation with SignatureExtended with ContextSensitive {
  import rewriting._

  val description: String = "$U_{cs}$ from doi:10.1016/j.jlap.2009.08.001 [SG10], p. 663, Def. 4."

  def apply(ctrs: CTRS): CTRS = {
    orig = ctrs
    val cirs = ctrs.rules.zipWithIndex.filter {
      case (r, _) => !r.isUnconditional
    }
    // create signature extension
    //   ss: function symbols to be added to the original signature
    //
    // we need a signature extension for each condition of a conditional rule
    val ss = cirs flatMap { case (r, i) => (0 until r.conds.size).toList map { j => (u(i, j), 0) } }
    val (ms, _) = ss.foldMap(ctrs.funs.keySet) {
      case ((f, a), fs) =>
        // fs grows with each chosen name, so new symbols never clash with original or earlier
        // ones.
        val fn = Transformation.fresh(f, fs)
        ((f, (fn, a)), fs + fn)
    }
    sigExtension = MutableMap.empty ++ ms
    replacementMap =
      // original symbols may be replaced at every argument position
      (Map.empty ++ (ctrs.funs map { case (f, n) => f -> (1 to n).toSet })) ++
        // the new symbols only at their first argument
        ((sigExtension.values) map { case (f, _) => f -> Set(1) })
    // return the transformed CTRS
    val rs = ctrs.rules.zipWithIndex flatMap { case (r, i) => apply(r, i) }
    // Duplicate rules are removed.
    new CTRS(rs distinct, CTYPE.UNCONDITIONAL)
  }

  /**
   * Transformation for a single rule.
   * @param r  the rule
   * @param rho  index of the rule
   * @return  \(Ucs(r, \rho)\)
   */
  def apply(r: Rule, rho: Int): List[Rule] = {
    def aux(xs: Set[Symbol], pt: Term, i: Int,
            rs: List[Rule], cs: List[Condition]): List[Rule] = cs match {
      // rs is never empty here: the rule is conditional, so the first condition's rule was already
      // prepended, and rs.head carries the last U symbol. The final rule rewrites that U term to
      // the original right-hand side.
      case Nil => Rule(Fun(rs.head.rhs.root, pt :: xs.toList.map(Var(_))), r.rhs) :: rs
      case c :: cs if i == 0 =>
        val rsp = Rule(r.lhs, Fun(symb(u(rho, i)), c.lhs :: xs.toList.map(Var(_)))) :: rs
        aux(xs, c.rhs, i+1, rsp, cs)
      case c :: cs =>
        // Variables bound by the previous condition are added, so each later U symbol carries
        // every variable the remaining conditions and right-hand side may use.
        val nxs = xs ++ r.evars(i - 1)
        val rsp = Rule(Fun(rs.head.rhs.root, pt :: xs.toList.map(Var(_))),
                       Fun(symb(u(rho, i)), c.lhs :: nxs.toList.map(Var(_)))) :: rs
        aux(nxs, c.rhs, i+1, rsp, cs)
    }
    if (r.isUnconditional) List(r)
    else aux(r.lvars, Var("x"), 0, Nil, r.conds)
  }

  /**
   * Name for the extra symbol.
   * @param rho  index of the rule
   * @param i  index of the condition
   * @return  name for the extra symbol
   */
  private def u(rho: Int, i: Int): String = Transformation.uStr + "_" + rho + "_" + i

  /**
   * Encode a term by this transformation (the identity).
   * @param t  the term to encode
   * @return  encoding of the term
   */
  def encode(t: Term): Term = t
}
