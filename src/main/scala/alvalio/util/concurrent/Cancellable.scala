/*
 * Runs a body that receives a future which completes once cancel is called, so the body can stop
 * early.
 */
package alvalio.util.concurrent
import com.typesafe.scalalogging.LazyLogging

import java.util.concurrent.CancellationException
import scala.concurrent.{Future, Promise}
import scala.concurrent.ExecutionContext

object Cancellable {
  def apply[T](b: Future[Unit] => T)(implicit ec: ExecutionContext) =
      new Cancellable(b)
}
class Cancellable[T] 
    (b: (Future[Unit]) => T)
    (implicit ec: ExecutionContext)
    extends LazyLogging {
  // completed with success on cancel, with failure once the body has finished
  private val p = Promise[Unit]
  @throws(classOf[CancellationException])
  def run(): Future[T] = Future {
    scala.concurrent.blocking {
      logger.trace("run")
      val r = b(p.future);
      // The first of this tryFailure or cancel's trySuccess wins: if cancel came first, r is
      // dropped and the future fails with CancellationException.
      if (p.tryFailure(new Exception()))
        r
      else
        throw new CancellationException
    }
  }
  def cancel(): Boolean = p.trySuccess(())
}
