package alvalio
package treeautomata

import alvalio.rewriting.term._
import alvalio.rewriting.Symbol

case class Transition(f: Symbol, qs: List[State], q: State) {

  def lhs: Term = Fun(f, qs.map(Fun(_)))

  def lhsRoot: Symbol = f

  def lhsStates: List[State] = qs

  def rhs: State = q

  def states: Set[State] = Set(q) ++ qs

  // Renames the states of this transition; states missing from `s` stay unchanged.
  def apply(s: Map[State, State]): Transition = {
    def m(x: State): State = s.getOrElse(x, x)
    Transition(f, qs.map(m), m(q))
  }

  override def toString: String =
    f + qs.mkString("(", ", ", ")") + " -> " + q

  def toCPF =
    <transition>
	    <lhs>
			  <name>{f.toString}</name>
				{qs.map(s => <state>{s.toString}</state>)}
			</lhs>
			<rhs><state>{q.toString}</state></rhs>
		</transition>

}
