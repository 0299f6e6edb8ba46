package common.chart.curve.spline

/** One spline piece: a + b·t + c·t² + d·t³ for t in 0..1. */
class CubicSegment(private val a: Double, private val b: Double, private val c: Double, private val d: Double) {
    fun eval(t: Float): Double = a + t * (b + t * (c + t * d))
}
