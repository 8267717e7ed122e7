/*
 * Adds a timer to Cancellable that calls cancel after i seconds.
 */
package alvalio.util.concurrent

import scala.concurrent.Future
import scala.concurrent.ExecutionContext

object Timeable {
  def apply[T](i: Int)(b: Future[Unit] => T)(implicit ec: ExecutionContext) =
      new Timeable(i)(b)
}
class Timeable[T]
    (i: Int)
    (b: (Future[Unit]) => T)
    (implicit ec: ExecutionContext)
    extends Cancellable[T](b) {
  override def run(): Future[T] = {
    Future {
      scala.concurrent.blocking {
        logger.trace("starting timer")
        // Waits i seconds, so i = 3 sleeps for 3000 ms; if the body has already finished, cancel
        // returns false.
        Thread.sleep(i * 1000);
        logger.trace("stopping timer")
        cancel()
      }
    }
    super.run()
  }
}
