package alvalio

package object treeautomata {
  import rewriting.Symbol

  type State = Symbol

  /** Every state of the transitions and the epsilon pairs. */
  def states(rs: Set[Transition], eps: Set[(State, State)]): Set[State] =
    rs.flatMap(_.states) ++ eps.flatMap { case (p, q) => Set(p, q) }

  /** The first of q0, q1, ... that is not in qs. */
  def freshState(qs: Set[State]): State =
    Iterator.from(0).map(i => Symbol("q" + i)).find(q => !qs(q)).get
}
