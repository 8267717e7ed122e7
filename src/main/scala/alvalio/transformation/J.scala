package alvalio
package transformation

object J extends Transformation with FRules with SignatureExtended {

  import rewriting._
  import conditional._
  import term._
  import Transformation._
  import util.list2RichtList

  override val description = "$J$ from doi:10.1145/888251.888255 [ABH03], p. 25, Def. 13."

  private var ucRules : List[Rule] = Nil

  /**
   * Computes `CTRS.J(R)`.
   * This transformation presupposes that rules of `ctrs` are non-duplicating.
   */
  override def apply(ctrs : CTRS) : CTRS = {
    // Must be set before any phibar call, since phibar reads orig.definedSymbols.
    orig = ctrs
    val ds = ctrs.definedSymbols
    val cs = ctrs.constructors
    // should make sure that left hand sides of conditions are not constructor
    // terms ... or linearise c-rules beforehand ;-)
    ruleGroups = collection.mutable.Map.empty ++ (
      ctrs.rules filter { _.conds.nonEmpty } groupBy { _.lhs.root }
    )
    ucRules = ctrs.rules filter { _.conds.isEmpty }
    // maximum length of conditions
    val k = ctrs.rules.map { _.conds.size }.max
    // extended signature for this specific system
    sigExtension = collection.mutable.Map.empty ++ (
      List(mStr -> 1, bStr -> 0) ++
      ds.toList.map { case (f,a) => (pStr + f,a) } ++
      (1 to k).toList.map { i => (cStr + i, i) }
    ).foldMap(ctrs.funs.keySet ++ ctrs.vars) {
      case (p,fs) => {
        val (f,a) = p
        // Each name is made fresh against the names already chosen, so two extension symbols never
        // collide.
        val fn : Symbol = fresh(f,fs)
        ((f,(fn,a)),fs + fn)
      }
    }._1
    // construct \overline{\mathcal{R}} from Definition 13.
    // we split this up into several sets, named crs (aka \mathcal{R}_C),
    // prs (aka \mathcal{R}_P) and urs (aka \mathcal{R}_U)
    // in principle, we use a different grouping of \mathcal{R}_C than
    // suggested in the definition, but this does not impact correctness.
    // just note that our definition *minimises* \mathcal{R}_P.
    // auxiliary for \mathcal{R}_C
    val crs = ruleGroups.flatMap {
      _._2.zipWithIndex.map { case ir => apply(ir._2,ir._1) }
    }.toList
    // auxiliary for \mathcal{R}_P
    val prs = ruleGroups.flatMap {
      // Rules with an identical left-hand side share one rule, keyed by their group indices.
      _._2.zipWithIndex.groupBy { _._1.lhs }.map {
        case (l,m) => apply(l,m.map { _.swap }.toMap)
      }
    }.toList
    // auxiliary for \mathcal{R}_U
    val urs = ucRules map { apply(_) }
    CTRS(urs ++ prs ++ crs, CTYPE.UNCONDITIONAL)
  }

  /** Returns \mathcal{R}_C's rule for the given (integer indexed) rule. */
  def apply(i : Int, rule : Rule) : Rule = rule.lhs match {
    // we know from the filter above that rule.conds.nonEmpty
    // note that we write k for j+1, as defined below equation (2) on p. 25
    case Fun(f_,ls,_) => {
      val Rule(_,r,cs,_) = rule
      val k = cs.size
      val f = symb(pStr + f_)
      val xs = rule.vars ++ rule.funs.keySet
      val zs = freshVars(xs, nf(f_))
      val u =
        // The filter guarantees at least one condition, so cs.head cannot fail. A single condition
        // is not wrapped in a c-symbol.
        if (k < 2) cs.head.lhs
        else Fun(symb(cStr + k), cs.map { _.lhs })
      val v =
        if (k < 2) cs.head.rhs
        else Fun(symb(cStr + k), cs.map { _.rhs })
      Rule(Fun(f, ls ++ zs.apply(i, v)), phibar(r))
    }
  }

  /** Returns \mathcal{R}_P's rule for the given (term indexed) rules. */
  def apply(l : Term, rs : Map[Int,Rule]) : Rule = l match {
    case Fun(f_,ls,_) => {
      val f = symb(pStr + f_)
      val xs = rs.values.foldRight(Set.empty[Symbol]) {
        case (r,a) => a ++ r.vars ++ r.funs.keySet
      }
      val zs : List[(Term, Int)] = (freshVars(xs, nf(f_)) zipWithIndex)
      val bs : List[Term] = zs map {
        // With three slots and rules at indices 0 and 2, the left side gets [b, z1, b] and the
        // right side gets [u0, z1, u2].
        case (z,i) => if (rs contains i) fun(bStr) else z
      }
      val us : List[Term] = zs map {
        case (z,i) =>
          if (rs contains i) {
            val Rule(_,_,cs,_) = rs(i)
            val k = cs.size
            val u =
              if (k < 2) cs.head.lhs
              else Fun(symb(cStr + k), cs.map { _.lhs })
            phibar(u)
          } else z
      }
      Rule(Fun(f, ls ++ bs), Fun(f, ls ++ us))
    }
  }

  /** Returns \mathcal{R}_U's rule for the given (unconditional) rule. */
  def apply(rule : Rule) : Rule = {
    val xs = rule.vars ++ rule.funs.keySet
    // A left-hand side that is a variable throws MatchError here.
    val Rule(Fun(f,_,_),r_,_,_) = rule
    val zs = freshVars(xs, nf(f))
    // Every slot gets a fresh variable, so this rule fires whatever the slots hold.
    val l = Fun(symb(pStr + f), rule.lhs.args.map { phibar } ++ zs)
    val r = phibar(r_)
    Rule(l,r)
  }

  /** Implements \overline{\phi} from p. 25 */
  def phibar(t : Term) : Term = t match {
    case _ : Var => t
    case Fun(f,ls,_) if orig.definedSymbols.contains(f) => {
      // Appends nf(f) b-constants, matching the arity of the p-symbol.
      val zs = Nil padTo (nf(f),fun(bStr))
      Fun(symb(pStr + f), ls.map { phibar } ++ zs)
    }
    case Fun(f,ls,_) => Fun(f, ls.map { phibar })
  }

  override def encode(t : Term) : Term = Fun(symb(mStr), phibar(t))

  /** Returns a CTRS equivalent to ctrs, but with conditions of length <= 1. */
  private def collectConds(ctrs : CTRS) = {
    val (_,rs) = ctrs.rules.foldRight((ctrs.funs.keySet ++ ctrs.vars, List[Rule]())) {
      (r,p) => {
        val (fs,rs) = p
        if (r.conds.length < 2) {
          (fs, r :: rs)
        } else {
          // The set fs grows with each name, so every merged rule gets a distinct "and" symbol.
          val c = fresh("and",fs)
          (fs + c,
           Rule(r.lhs, r.rhs,
                List(Condition(Fun(c,r.conds map { _.lhs }),
                               Fun(c,r.conds map { _.rhs }))))
           :: rs)
        }
      }
    }
    CTRS(rs, ctrs.ctype)
  }

}
