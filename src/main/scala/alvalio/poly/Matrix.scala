/*
 * Stores a matrix of Coefficient values as equal-length rows, built row-major from flat element
 * lists, with element-wise addition, row-by-column multiplication and per-entry substitution.
 * Every companion apply overload ends in the (rows, columns) form, and the zero, identity and
 * negative-identity builders back the isZero, isId and isNegId checks.
 */
package alvalio.poly

import scala.collection.immutable.HashMap

object Matrix {
  // Pads missing elements with Zero and drops surplus ones, then fills row by row.
  def apply(dim: (Int,Int), elems: List[Coefficient]): Matrix = {
    val n = dim._1 * dim._2
    val l = if(elems.length<=n) elems.padTo(n, Zero) else elems.take(n)
    // sliding with size and step both equal to the column count cuts the flat list into
    // consecutive rows, e.g. dim (2,3) turns a,b,c,d,e,f into [a b c; d e f].
    new Matrix(l.sliding(dim._2, dim._2).toList)
  }

  def apply(n: Int, m: Int, elems: List[Coefficient]): Matrix = apply((n,m), elems)

  def apply(dim: Int, elems: List[Coefficient]): Matrix = {
    apply((dim,dim), elems)
  }

  def apply(n: Int, m: Int, elems: Coefficient*): Matrix = apply((n,m), elems.toList)

  def apply(dim: Int, elems:  Coefficient*): Matrix = apply(dim, elems.toList)

  def zero(dim: (Int, Int)) = apply(dim, Nil.padTo(dim._1 * dim._2, Zero))

  def zero(n: Int, m: Int): Matrix = zero((n,m))

  def zero(dim: Int): Matrix = zero((dim, dim))

  def id(dim: Int): Matrix = new Matrix((0 until dim).map(j => (0 until dim).map(i => if (i == j) One else Zero).toList).toList)

  def negId(dim: Int): Matrix = new Matrix((0 until dim).map(j => (0 until dim).map(i => if (i == j) Atom("-1") else Zero).toList).toList)
}

class Matrix(val rows: List[List[Coefficient]]) {
  // Every row is checked against the first row's length.
  require(rows.forall(r => r.length == rows(0).length), "All rows have to be of the same length.")

  def elems = rows.flatten

  def dim: (Int, Int) = (rows.length, rows(0).length)

  def getRow(i: Int): List[Coefficient] = rows(i)

  def getColumn(j: Int): List[Coefficient] = for (r <- rows) yield r(j)

  def get(i: Int, j: Int): Coefficient = rows(i)(j)

  def +(that: Matrix): Matrix = {
    require(this.dim == that.dim, "Dimensions have to be equal.")
    new Matrix(
      (for (i <- 0 until this.dim._1)
        yield (for ((a, b) <- this.rows(i).zip(that.rows(i)))
          yield a + b).toList).toList
    )
  }

  /**
   * Entry (i,j) sums the pairwise products of row i and column j, so a 2x3 times a 3x4 gives a
   * 2x4.
   */
  def *(that: Matrix): Matrix = {
    require(this.dim._2 == that.dim._1, "Dimensions have to fit: n x m * m x k = n x k.")
    new Matrix(
      (for (i <- 0 until this.dim._1)
        yield (for (j <- 0 until that.dim._2)
          yield (for (p <- this.getRow(i).zip(that.getColumn(j)))
            yield p._1 * p._2).reduce(_ + _)).toList).toList
    )
  }

  override def equals(other: Any): Boolean = other match {
    // Only the flattened elements are compared, so a 2x3 and a 3x2 holding the same entries in the
    // same order are equal.
    case that: Matrix => (that canEqual this) && (elems == that.elems)
    case _ => false
  }

  def canEqual(other: Any): Boolean = other.isInstanceOf[Matrix]

  /**
   * Hashes the same flattened list that equals compares.
   */
  override def hashCode(): Int = 73 * elems.hashCode

  def isZero: Boolean = this == Matrix.zero(this.dim)

  def isId: Boolean = this == Matrix.id(this.dim._1)

  def isNegId: Boolean = this == Matrix.negId(this.dim._1)

  override def toString() =
    // A 1x1 matrix prints as its bare entry; larger ones print like [a b; c d].
    if (this.dim == (1, 1)) {
      rows.map(r => r.mkString(" ")).mkString("", "; ", "")
    } else {
      rows.map(r => r.mkString(" ")).mkString("[", "; ", "]")
    }

  def subst(hm: HashMap[String, String]): Matrix = Matrix(dim, elems map (_.subst(hm)))
}
