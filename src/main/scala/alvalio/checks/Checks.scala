package alvalio
package checks

import rewriting.conditional.Overlap
import java.util.concurrent.ExecutorCompletionService
import java.util.concurrent.Executors
import java.util.concurrent.Callable

object Checks {
  
  type O = Overlap
  type CTRS = rewriting.conditional.CTRS
  type CM[A] = Map[A,Result]
  
  /**
   * Combinator definitions for checks
   */
  abstract class Check[A] extends (A => Result) { t =>
    def apply(in: A): Result    
    
    /**
     * Sequential composition
     */
    def <*>[B](c0: => Check[B]): Check[(A,B)] = {
      lazy val c = c0
      Check {
        case (x,y) => t(x) <&&> c(y)
      }
    }

    /**
     * Conjunction
     */
    def <&&>(p0: => Check[A]): Check[A] = {
      lazy val p = p0
      Check { in => t(in) <&&> p(in) }
    }

    /**
     * Parallel disjunction
     */
    def <||>(p0: => Check[A]): Check[A] = {
      lazy val p = p0
      val checks = List(this, p)

      Check { (in: A) =>
        val exec = Executors.newFixedThreadPool(2)
        val cs = new ExecutorCompletionService[Result](exec)
        val calls = checks.map(c => new Call(in, c))
        
        val fs = calls.map(c => cs.submit(c))
        
        // waits until a future is done
        cs.take()
        
        try { if(fs.head.isDone){
          fs.head.get match {
            case yes: Yes => fs(1).cancel(true); yes
            case _ => fs(1).get
          }
        }
        else {
          fs(1).get match {
            case yes: Yes => fs.head.cancel(true); yes
            case _ => fs.head.get
          }
        }
        } finally exec.shutdown()
      }
    }
    
    /**
     * Choice
     */
    def <|>(p0: => Check[A]): Check[A] = {
      lazy val p = p0
      Check { in => t(in) <||> p(in) }
    }

    /**
     * Parallel sum
     */
    def <+>(p0: => Check[A]): Check[A] = {
      lazy val p = p0
      val checks = List(this, p)

      Check { (in: A) =>
        val exec = Executors.newFixedThreadPool(2)
        val cs = new ExecutorCompletionService[Result](exec)
        val calls = checks.map(c => new Call(in, c))
        
        val fs = calls.map(c => cs.submit(c))
        
        // waits until a future is done
        cs.take()

        try { if(fs.head.isDone){
          fs.head.get match {
            case yes: Yes => fs(1).cancel(true); yes
            case no: No => fs(1).cancel(true); no
            case _ => fs(1).get
          }
        }
        else {
          fs(1).get match {
            case yes: Yes => fs.head.cancel(true); yes
            case no: No => fs.head.cancel(true); no
            case _ => fs.head.get
          }
        }
        } finally exec.shutdown()
      }
    }

    /**
     * applies the function f to the input for this check.
     */
    def map[B](f: B => A): Check[B] = Check { in => t(f(in)) }

    /**
     * Turns the check into a sound one
     */
    def sound: Check[A] = Check { in => t(in).sound }
    
    /**
     * The dual of the sound combinator
     */
    def complete: Check[A] = Check { in => t(in).complete }

    /**
     * Adds the given texts to the result
     */
    def withInfo(y: String, n: String, m: String): Check[A] = Check { in => 
      t(in) match {
        case Yes(ps,ms) =>
          if(ps.contains("text"))
            Yes(ps.updated("text", <text>{y}</text>++ps("text")),ms)
          else Yes(ps + ("text" -> <text>{y}</text>),ms)
        case No(ps,ms) =>
          if(ps.contains("text"))
            No(ps.updated("text", <text>{n}</text>++ps("text")),ms)
          else No(ps + ("text" -> <text>{n}</text>),ms)
        case Maybe(ps,ms) => Maybe(ps,m::ms)
      }
    }
    
    def withInfo(y: String, m: String): Check[A] = Check { in => 
      t(in) match {
        case Yes(ps,ms) =>
          if(ps.contains("text"))
            Yes(ps.updated("text", <text>{y}</text>++ps("text")),ms)
          else Yes(ps + ("text" -> <text>{y}</text>),ms)
        case Maybe(ps,ms) => Maybe(ps,m::ms)
        case r => r
      }
    }
    
    def withYes(y: String): Check[A] = Check{ in =>
      t(in) match {
        case Yes(ps,ms) => 
          if(ps.contains("text"))
            Yes(ps.updated("text", <text>{y}</text>++ps("text")),ms)
          else Yes(ps + ("text" -> <text>{y}</text>),ms)
        case r => r
      }
    }

  }
  
  private class Call[A](in: A, c: Check[A]) extends Callable[Result] {
    override def call(): Result = c(in)
  }
  
  /**
   * Auxiliary functions for constructing checks
   */

  def test[A](t: => Check[A])(in: A): Result = t(in)

  /**
   * A check that returns Yes or No depending on whether
   * the function f returns true or false.
   */
  def prop[A](f: A => Boolean, y: String, n: String): Check[A] = Check { in =>
    if (f(in)) Yes(y) else No(n)
  }

  /**
   * A check that conditionally executes s or t depending on
   * the value of p.
   */
  def opt[A](p: => Boolean, s: => Check[A], t: => Check[A]): Check[A] =
    Check { in => if (p) s(in) else t(in) }

  /**
   * A check that might return Maybe in cases where it is
   * unclear if it should return Yes or No. This is
   * decided by the function f yielding None in those cases.
   */
  def undProp[A](f: A => Option[Boolean], y: String, n: String, m: String): Check[A] =
    Check { in =>
      f(in) match {
        case None => Maybe(m)
        case Some(true) => Yes(y)
        case _ => No(n)
      }
    }

  /**
   * The auxiliary check used by the DECIDE and OR combinators
   */
  def ZERO[A] = Check[A] { _ => Maybe(Nil) }

  /**
   * The auxiliary check used by the ALL combinator
   */
  def ONE[A] = Check[A] { _ => Yes(Map.empty) }

  /**
   * The identity check on conditional overlaps
   */
  def cpId: Check[O] = ONE

  /**
   * The identity check on conditional term rewriting systems
   */
  def ctrsId: Check[CTRS] = ONE

  /**
   * Builds a check from the first component of a pair
   * and executes it on the second component
   */
  def extl[A, B](f: A => Check[B]): Check[(A, B)] = Check {
    case (x, y) => f(x)(y)
  }

  /**
   * Builds a check from the second component of a pair
   * and executes it on the first component
   */
  def extr[A, B](f: B => Check[A]): Check[(A, B)] = Check {
    case (x, y) => f(y)(x)
  }

  /**
   * Executes the argument check on all elements of a given list
   */
  def seq[A](c: Check[A]): Check[List[A]] = Check {
    case x :: xs => c(x) <&&> seq(c)(xs)
    case _ => Yes(Map.empty)
  }

  /**
   * Parallel sum of a list of checks
   */
  def DECIDE[A](ts: Check[A]*) : Check[A] = 
    (ZERO[A] /: ts)((x,y) => x <+> y)
  
  /**
   * Parallel disjunction of a list of checks
   */
  def OR[A](ts: Check[A]*) : Check[A] = 
    (ZERO[A] /: ts)((x,y) => x <||> y)
  

  /**
   * Conjunction of a list of checks
   */
  def ALL[A](ts: Check[A]*) : Check[A] = 
    (ONE[A] /: ts)((x,y) => x <&&> y)

  /**
   * lifts a function A => Result to a check
   */
  def Check[A](f: A => Result): Check[A] = new Check[A] {
    def apply(in: A) = f(in)
  }
  
  /**
   * Maps a function f:A=>B to a Check[B]=>Check[A]
   */
  def map[A,B](f: A=>B)(t: Check[B]): Check[A] = t map f

}
