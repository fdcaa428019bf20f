/*
 * Joins two currency codes with an underscore, e.g. codes A and B give "A_B", and passes that key
 * to the repository, returning one field of the reply.
 */
package app.conversion

import model.Currency
import java.time.LocalDate

class ConversionUseCase(private val repository: ConversionRepository) {
    /**
     * Dates go in LocalDate's ISO yyyy-MM-dd text form.
     */
    suspend fun fetchRatesBetween(
        from: Currency,
        to: Currency,
        fromDate: LocalDate,
        toDate: LocalDate
    ) = repository.getRates("${from.code}_${to.code}", fromDate.toString(), toDate.toString()).result

    suspend fun fetchRate(from: Currency, to: Currency) = repository.getRate("${from.code}_${to.code}").rate
}
