package app.conversion

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import java.time.LocalDate
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Client of the rate service; pairs are "FROM_TO", dates ISO (yyyy-MM-dd).
 */
interface ConversionRepository {
    @GET("rate")
    suspend fun getRate(@Query("q") pair: String): Rate

    @GET("rates")
    suspend fun getRates(@Query("q") pair: String, @Query("from") fromDate: String, @Query("to") toDate: String): Rates

    class Rate @JsonCreator constructor(@JsonProperty("rate") val rate: Double)

    /** The service gives one rate per day, keyed by date. */
    class Rates @JsonCreator constructor(@JsonProperty("result") rates: Map<String, Double>) {
        val result: List<Pair<LocalDate, Double>> = rates.map { LocalDate.parse(it.key) to it.value }
    }
}
