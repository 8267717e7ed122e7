package alvalio
package transformation

import rewriting._
import rewriting.conditional._
import rewriting.term._

/** A transformation of conditional systems into unconditional ones. */
trait Transformation {
  def description: String
  def apply(ctrs: CTRS): CTRS
  def encode(t: Term): Term
  /** The system last transformed. */
  var orig: CTRS = null
}

object Transformation {
  val uStr = "U"
  val mStr = "m"
  val bStr = "b"
  val pStr = "p"
  val cStr = "c"

  /** Symbol(name), with primes appended until no used symbol prints so. */
  def fresh(name: String, used: Set[Symbol]): Symbol = {
    val names = used.map(_.toString)
    Symbol(Iterator.iterate(name)(_ + "'").find(n => !names(n)).get)
  }

  /** n distinct variables whose names avoid used. */
  def freshVars(used: Set[Symbol], n: Int): List[Term] = {
    val names = used.map(_.toString)
    Iterator.from(1).map("z" + _).filterNot(names).take(n).map(Var(_)).toList
  }
}

/** The conditional rules grouped by the root of their lhs. */
trait FRules {
  var ruleGroups: collection.mutable.Map[Symbol, List[Rule]] = collection.mutable.Map.empty
  /** The number of conditional rules of f. */
  def nf(f: Symbol): Int = ruleGroups.get(f).fold(0)(_.size)
}

/** The new symbols, by the name wanted for them, with their arities. */
trait SignatureExtended {
  var sigExtension: collection.mutable.Map[String, (Symbol, Int)] = collection.mutable.Map.empty
  def symb(name: String): Symbol = sigExtension(name)._1
  def fun(name: String): Term = Fun(symb(name))
}

/** The argument positions of each symbol where rewriting may take place. */
trait ContextSensitive {
  var replacementMap: Map[Symbol, Set[Int]] = Map.empty
}
