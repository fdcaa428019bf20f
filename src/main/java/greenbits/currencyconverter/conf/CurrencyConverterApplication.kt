/*
 * Builds the app-wide objects lazily, each on first access. The currency repository sits on a
 * Retrofit client for ConversionRepository, which decodes with Jackson through
 * CurrencyRepository.mapper and is wrapped in ConversionUseCase. The recent-conversion store sits
 * on a private shared-preferences file.
 */
package greenbits.currencyconverter.conf

import android.app.Application
import app.conversion.ConversionRepository
import app.conversion.ConversionUseCase
import app.currency.CurrencyRepository
import app.currency.RecentConversionStore
import greenbits.currencyconverter.R
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory

/**
 * Holds the one currency repository, over the rate service at R.string.rate_service_url, and the
 * store of recent conversions.
 */
class CurrencyConverterApplication : Application() {
    val exchangeRepository: CurrencyRepository by lazy {
        val service = Retrofit.Builder()
            .baseUrl(getString(R.string.rate_service_url))
            .addConverterFactory(JacksonConverterFactory.create(CurrencyRepository.mapper))
            .build()
            .create(ConversionRepository::class.java)
        CurrencyRepository(assets, ConversionUseCase(service))
    }

    /**
     * Delegates to exchangeRepository, so both names reach the same single instance, whichever is
     * read first.
     */
    val currencyRepository: Lazy<CurrencyRepository> = lazy { exchangeRepository }

    val statsRepository: RecentConversionStore by lazy {
        RecentConversionStore(getSharedPreferences("currency_converter", MODE_PRIVATE))
    }
}
