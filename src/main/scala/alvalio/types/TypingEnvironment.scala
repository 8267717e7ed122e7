/*
 * Maps symbols to types, with lookup, substitution over every entry, filtering, and renaming of
 * type variables. The companion gives fresh type variables to each variable and to every argument
 * and result of each function symbol, taking symbols in sorted order.
 */
package alvalio
package types

import rewriting._

import scala.collection.immutable.HashMap

class TypingEnvironment(val map: Map[Symbol,Type]) {
  def dom: Set[Symbol] = map.keySet

  def vars: Set[Symbol] = map.values.flatMap(_.vars).toSet

  def apply(s: Symbol): Option[Type] = map.get(s)

  def apply(s: TypeSubstitution): TypingEnvironment = TypingEnvironment(map.mapValues {_(s)})

  def filterSymbols(p: Symbol=>Boolean) = TypingEnvironment(map.filterKeys(p))

  def rename(ys: Set[Symbol]): TypingEnvironment = {
    val fvars = TypeSymbols.fresh(vars ++ ys)
    // Sorting both the old and the fresh variables before zipping makes the renaming
    // deterministic.
    val subst = new TypeSubstitution(Map(vars.toSeq.sortWith(_ < _) zip (fvars.toSeq.sortWith(_ < _) map {new TyVar(_)}): _*))
    TypingEnvironment(map.mapValues{_(subst)})
  }

  def rename: TypingEnvironment = rename(Set.empty[Symbol])

  override def toString = map.toList.map{case (k,v) => k + ": " + v}.sortWith(_ < _).mkString("{",", ","}")
}

object TypingEnvironment {
  def apply(vs: Set[Symbol], fs: Map[Symbol,Int]): TypingEnvironment = {
    // Counts one type variable per variable plus arity+1 per function symbol, so {x} with f of
    // arity 2 needs 4.
    val size = vs.size + fs.foldLeft(0){case (a,t) => a + t._2 + 1}
    var fvars = TypeSymbols.fresh(Set.empty, size).toList.sortWith(_ < _)
    // takes the next unused fresh type variable
    def fresh: Type = {val x: Type = new TyVar(fvars.head); fvars = fvars.tail; x}
    val vm = vs.toList.sortWith(_ < _) map {v => v -> fresh}
    // Because sortBy is stable, function symbols end up ordered by arity, then by name within each
    // arity.
    val fm = fs.toList.sortBy(_._1).sortBy(_._2) map {case (f,a) =>
      val l = List.fill(a)(fresh)
      (f,TyFun(l,fresh))
    }
    new TypingEnvironment(HashMap.empty ++ vm ++ fm)
  }
  def apply(map: Map[Symbol,Type]) = new TypingEnvironment(map)
}
