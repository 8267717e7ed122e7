/*
 * Exercises the check combinators on small integer predicates and pins down how results, their
 * text parts and their undecided messages combine. The sequential test covers conjunction, choice,
 * lifting, added info and the sound and complete weakenings. The parallel test uses a sleeping
 * check to show that OR and DECIDE return as soon as a deciding answer arrives, and that a No
 * alone does not end OR. It also shows that a thrown error propagates while the worker thread
 * still finishes.
 */
package alvalio
package checks

import org.junit.Test
import org.junit.Assert._
import Checks._

class ChecksTest {
  /**
   * Collects the text of every node under the "text" part; the list is empty when the result has
   * no such part.
   */
  def texts(r: Result): List[String] = r.ps.get("text").toList.flatMap(_.map(_.text))

  val pos = prop[Int](_ > 0, "positive", "not positive")
  val even = prop[Int](_ % 2 == 0, "even", "odd")
  /**
   * The function always gives None, so this check never decides; the tests expect Maybe with the
   * message unknown.
   */
  val unknown = undProp[Int](_ => None, "y", "n", "unknown")

  @Test def sequentialCombinators(): Unit = {
    val all = ALL(pos, even)(4)
    assertTrue(all.isInstanceOf[Yes])
    assertEquals(List("positive", "even"), texts(all))
    assertEquals(No(Result.text("odd"), Nil), (pos <&&> even)(3))
    // a No is final: the second check is not run
    assertTrue((even <&&> Check[Int](_ => sys.error("run")))(3).isInstanceOf[No])
    // Maybe followed by Yes stays Maybe: the parts are joined, so even's text appears, and the
    // unknown message is kept.
    assertEquals(Maybe(Result.text("even"), List("unknown")), (unknown <&&> even)(2))
    // A No after a Maybe wins outright and drops the Maybe's messages.
    assertEquals(No(Result.text("odd"), Nil), (unknown <&&> even)(3))
    assertTrue(seq(even)(List(2, 4)).isInstanceOf[Yes])
    assertTrue(seq(even)(List(2, 3)).isInstanceOf[No])
    assertTrue((pos <*> even)((1, 3)).isInstanceOf[No])
    // On 3, even fails and pos succeeds, so only pos's text remains. On -3 both fail and the later
    // No's text is kept.
    assertEquals(List("positive"), texts((even <|> pos)(3)))
    assertEquals(List("not positive"), texts((even <|> pos)(-3)))
    assertEquals(List("odd"), texts(opt(false, pos, even)(3)))
    assertTrue(extl[Int, Int](k => prop[Int](_ > k, "gt", "le"))((1, 2)).isInstanceOf[Yes])
    assertTrue(extr[Int, Int](k => prop[Int](_ > k, "gt", "le"))((1, 2)).isInstanceOf[No])
    assertTrue(even.map[String](_.length)("ab").isInstanceOf[Yes])
    assertTrue(Checks.map[String, Int](_.length)(even)("abc").isInstanceOf[No])
    assertEquals(List("Y", "positive"), texts(pos.withInfo("Y", "N", "M")(1)))
    assertEquals(List("N", "not positive"), texts(pos.withInfo("Y", "N", "M")(-1)))
    assertEquals(List("M", "unknown"), unknown.withInfo("Y", "M")(0).ms)
    assertEquals(List("not positive"), texts(pos.withInfo("Y", "M")(-1)))
    assertEquals(List("Y", "positive"), texts(pos.withYes("Y")(1)))
    // sound weakens a No to a Maybe with the same parts, and complete does the same to a Yes.
    assertEquals(Maybe(Result.text("not positive"), Nil), pos.sound(-1))
    assertTrue(pos.sound(1).isInstanceOf[Yes])
    assertEquals(Maybe(Result.text("positive"), Nil), pos.complete(1))
    assertTrue(test(pos)(1).isInstanceOf[Yes])
    assertEquals(Maybe(Map.empty, Nil), ZERO[Int](1))
    assertEquals(Yes(Map.empty, Nil), ctrsId(null))
    assertEquals(Yes(Map.empty, Nil), cpId(null))
  }

  @Test def parallelCombinatorsReturnTheFirstAnswer(): Unit = {
    // The three-second sleep exceeds the two-second bound below, so any call that waited for slow
    // would fail the timing assertion.
    val slow = Check[Int] { _ => Thread.sleep(3000); Yes("slow") }
    val fastYes = prop[Int](_ => true, "fast", "")
    val fastNo = prop[Int](_ => false, "", "fast no")
    val start = System.currentTimeMillis
    assertEquals(List("fast"), texts(OR(slow, fastYes)(0)))
    assertEquals(List("fast no"), texts(DECIDE(slow, fastNo)(0)))
    // the first check done wins wherever it stands, however close the race
    for (_ <- 1 to 30) {
      assertEquals(List("fast"), texts(OR(fastYes, slow)(0)))
      assertEquals(List("fast no"), texts(DECIDE(fastNo, slow)(0)))
    }
    // The bound covers all 62 parallel calls; a single wait on slow would break it.
    assertTrue(System.currentTimeMillis - start < 2000)
    // a No does not end OR: it waits for the Yes
    val slowYes = Check[Int] { _ => Thread.sleep(300); Yes("slow yes") }
    assertEquals(List("slow yes"), texts(OR(fastNo, slowYes)(0)))
    // a failing check raises, and the pool's threads still end
    var worker: Thread = null
    val failing = Check[Int] { _ => worker = Thread.currentThread; sys.error("fails") }
    for (c <- List(failing <||> slowYes, failing <+> slowYes)) {
      assertTrue(scala.util.Try(c(0)).isFailure)
      // Joining with a timeout keeps the test from hanging if the thread never ends.
      worker.join(5000)
      assertFalse(worker.isAlive)
    }
  }
}
