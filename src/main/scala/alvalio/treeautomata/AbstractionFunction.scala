/*
 * Chooses an automaton state for a term: a term whose root is already one of the states in `qs`
 * maps to that state, and a term equal to a transition's left-hand side maps to that transition's
 * target. Any other term gets a fresh state, which is remembered in `map` so repeated calls agree,
 * with an optional cap on the state count.
 */
package alvalio
package treeautomata

import alvalio.rewriting.term._

trait AbstractionFunction {
  def apply(t: Term, rs: Set[Transition], eps: Set[(State, State)]): State
}

// Maps every unknown term to its own fresh state, remembering the choice.
class NewStates extends AbstractionFunction {
  var map: scala.collection.mutable.Map[Term, State] = scala.collection.mutable.Map.empty

  def apply(t: Term, rs: Set[Transition], eps: Set[(State, State)]): State = {
    val qs = states(rs, eps)
    t.root match {
      case s if qs.contains(s) => s
      case _ if rs.map(_.lhs).contains(t) =>
        rs.find(_.lhs == t).get.rhs
      case _ => map.get(t) match {
        case None =>
          val q = freshState(qs)
          map = map + (t -> q)
          q
        case Some(q) => q
      }
    }
  }
}

// Like NewStates, but once the automaton has `bound` states, unknown terms go to `defaultq`.
class BoundedNewStates(bound: Int, defaultq: State) extends AbstractionFunction {
  private var map: scala.collection.mutable.Map[Term, State] = scala.collection.mutable.Map.empty

  def apply(t: Term, rs: Set[Transition], eps: Set[(State, State)]): State = {
    val qs = states(rs, eps)
    t.root match {
      case s if qs.contains(s) => s
      case _ if rs.map(_.lhs).contains(t) => rs.find(_.lhs == t).get.rhs
      case _ => map.get(t) match {
        case None =>
          // Fresh states are made only while `qs` has fewer than `bound` states. For example, with
          // bound 3 and `qs` of size 3, `defaultq` is returned without being recorded, so the term
          // stays unmapped.
          if (qs.size < bound) {
            val q = freshState(qs)
            map = map + (t -> q)
            q
          } else {
            defaultq
          }
        case Some(q) => q
      }
    }
  }
}
