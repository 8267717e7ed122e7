/*
 * Starts an external program and forwards each line of its stdout and stderr to the out and err
 * callbacks. Every Pipe joins a shared set so terminate_all can destroy all of them. write and
 * close block until the program's stdin has been handed over.
 */
package alvalio.util

import scala.concurrent.SyncVar
import com.typesafe.scalalogging.LazyLogging

object Pipe {
  var processes: Set[Pipe] = Set.empty
  def terminate_all() = {
    for (p <- processes)
      p.terminate()
  }
}
class Pipe(command: String, args: Seq[String], out: String => Unit, err: String => Unit) extends LazyLogging {
  import sys.process.{Process,ProcessIO}
  import java.io.{OutputStream,IOException}
  import scala.io.Source
  Pipe.processes += this
  /**
   * Filled by the stdin callback, so get waits until the process's stdin exists.
   */
  val inputStream = new SyncVar[OutputStream]
  val process = Process(command, args).run(new ProcessIO(
    stdin => inputStream.put(stdin),
    stdout => Source.fromInputStream(stdout).getLines().foreach(out),
    stderr => Source.fromInputStream(stderr).getLines().foreach(err)))
  def write(s: String) = {
    this.synchronized {
	logger.trace(s"Pipe.write: about to write")
	inputStream.get.write((s + "\n").getBytes)
	logger.trace(s"Pipe.write: wrote $s to $inputStream")
    }
  }
  def close() = {
    logger.trace(s"Pipe.close ($command): closing inputStream of external program")
    try { inputStream.get.close } catch { case _: IOException => }
    logger.trace(s"Pipe.close ($command): waiting for process to finish")
    // Blocks until the process exits, before leaving the shared set.
    process.exitValue
    Pipe.processes -= this
  }
  def terminate() = {
    logger.trace(s"about to destroy process $process")
    process.destroy
  }
}
