package alvalio.util

import com.typesafe.scalalogging.LazyLogging

import scala.concurrent.SyncVar
import scala.io.Source
import scala.sys.process.{Process, ProcessIO}

class Exe(command: String, args: Seq[String], out: (String) => Unit, err: (String) => Unit) extends LazyLogging {

  /**
   * get blocks until the process thread puts its stdin here.
   */
  val inputStream = new SyncVar[java.io.OutputStream]()

  // stdin is handed over to inputStream; stdout and stderr lines go to out and err
  val process = Process(command, args).run(new ProcessIO(inputStream.put, Source.fromInputStream(_).getLines.foreach(out), Source.fromInputStream(_).getLines.foreach(err)))

  def write(s: String) = {
    synchronized {
      inputStream.get.write((s + "\n").getBytes)
    }
  }

  def close() {
    // Closing stdin first sends EOF, so a process reading to the end can exit and exitValue
    // returns.
    inputStream.get.close()
    process.exitValue()
  }

}
