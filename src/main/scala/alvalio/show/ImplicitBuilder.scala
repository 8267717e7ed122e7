package alvalio
package show

/** Holds the StringBuilder that printing appends to. */
class ImplicitBuilder(val builder: StringBuilder)

object ImplicitBuilder {
  def emptyImplicitBuilder: ImplicitBuilder = new ImplicitBuilder(new StringBuilder)

  /**
   * The implicit new empty builder; named b so that a parameter `b` shadows it where
   * `ImplicitBuilder._` is imported.
   */
  implicit def b: ImplicitBuilder = emptyImplicitBuilder
}
