/*
 * Exercises the process wrappers against real shell commands, the cancellable and timed futures,
 * and Ref. The process test needs sh, cat and sleep on the path. Output and error lines are
 * collected into buffers guarded by locks, since callbacks may arrive from other threads.
 */
package alvalio
package util

import org.junit.Test
import org.junit.Assert._
import java.util.concurrent.CancellationException
import scala.collection.mutable.ListBuffer
import scala.concurrent.{Await, Future}
import scala.concurrent.duration._
import scala.concurrent.ExecutionContext.Implicits.global
import concurrent.{Cancellable, Timeable}

class UtilTest {
  /**
   * Each callback locks the buffer before appending, so lines from concurrent readers are not
   * lost.
   */
  def collect(b: ListBuffer[String]): String => Unit = s => b.synchronized(b += s)

  @Test def externalPrograms(): Unit = {
    val (out, err) = (ListBuffer[String](), ListBuffer[String]())
    val pipe = new Pipe("sh", Seq("-c", "cat; echo oops >&2"), collect(out), collect(err))
    pipe.write("one")
    pipe.write("two")
    pipe.close()
    assertEquals(List("one", "two"), out.toList)
    assertEquals(List("oops"), err.toList)
    // Closing a pipe removes it from Pipe.processes.
    assertFalse(Pipe.processes.contains(pipe))
    val sleeping = new Pipe("sleep", Seq("30"), collect(out), collect(err))
    Pipe.terminate_all()
    // A killed sleep exits with a nonzero status; exitValue throws if the process has not ended.
    assertNotEquals(0, sleeping.process.exitValue())
    val exe = new Exe("cat", Nil, collect(out), collect(err))
    exe.write("three")
    exe.close()
    assertEquals(List("one", "two", "three"), out.toList)
  }

  @Test def cancellableRuns(): Unit = {
    assertEquals(42, Await.result(Cancellable[Int](_ => 42).run(), 5.seconds))
    var seen = false
    // The body blocks on cancelled until cancel releases it, and seen shows that the body still
    // ran to its end.
    val c = Cancellable[Int] { cancelled => Await.ready(cancelled, 10.seconds); seen = true; 1 }
    val f = c.run()
    assertTrue(c.cancel())
    assertThrows(classOf[CancellationException], () => Await.result(f, 5.seconds))
    assertTrue(seen)
    // A limit of 1 cancels the run before the body's ten-second wait ends, while a limit of 5
    // leaves the immediate body time to return 2.
    val timed = Timeable[Int](1) { cancelled => Await.ready(cancelled, 10.seconds); 1 }.run()
    assertThrows(classOf[CancellationException], () => Await.result(timed, 5.seconds))
    assertEquals(2, Await.result(Timeable[Int](5)(_ => 2).run(), 5.seconds))
  }

  @Test def references(): Unit = {
    val r = Ref(1)
    r.set(2)
    val Ref(v) = r
    assertEquals(2, v)
  }
}
