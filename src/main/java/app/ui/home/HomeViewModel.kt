/*
 * Holds the home screen's state as LiveData and wires it in init. The selected pair is a source of
 * conversionResult; amount and conversionResult are sources of convertedResult; the pair and the
 * period are sources of historicalData. Each is bound through a HomeObserver with its own kind
 * number. A coroutine that loads the most recent conversion starts as soon as the model is built.
 */
package app.ui.home

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import result.ConversionResult
import app.currency.CurrencyRepository
import app.currency.RecentConversionStore
import model.Currency
import model.TimePeriod
import java.time.LocalDate
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HomeViewModel(
    val exchangeRepository: CurrencyRepository,
    @JvmField val statsRepository: RecentConversionStore,
) : ViewModel() {
    @JvmField
    val selectedCurrencies: MutableLiveData<Pair<Currency, Currency>?> = MutableLiveData<Pair<Currency, Currency>?>()
    @JvmField
    val amount: MutableLiveData<Double> = MutableLiveData<Double>(0.0)
    @JvmField
    val conversionResult: MediatorLiveData<ConversionResult<Double>> = MediatorLiveData<ConversionResult<Double>>()
    val convertedResult: MediatorLiveData<ConversionResult<Double>> = MediatorLiveData<ConversionResult<Double>>()
    @JvmField
    val selectedPeriod: MutableLiveData<TimePeriod> = MutableLiveData(TimePeriod.TIME_PERIOD_WEEK)
    val historicalData: MediatorLiveData<List<Pair<LocalDate, Double>>> =
        MediatorLiveData<List<Pair<LocalDate, Double>>>()


    private val lastRequest: AtomicReference<Triple<Currency, Currency, TimePeriod>?> =
        AtomicReference<Triple<Currency, Currency, TimePeriod>?>(null)

    init {
        // Starting at a success of 0.0 gives recalculateConvertedAmount's !! a value before any
        // rate arrives.
        this.conversionResult.setValue(ConversionResult.ConversionSuccess(0.0))
        this.conversionResult.addSource(this.selectedCurrencies, HomeObserver(this, 0))
        this.convertedResult.addSource(this.amount, HomeObserver(this, 1))
        this.convertedResult.addSource(this.conversionResult, HomeObserver(this, 2))
        this.historicalData.addSource(this.selectedCurrencies, HomeObserver(this, 3))
        this.historicalData.addSource(this.selectedPeriod, HomeObserver(this, 4))
        viewModelScope.launch(
            block = LoadMostRecentConversionCoroutine(
                this,
                null
            )
        )
    }

    /**
     * A success multiplies rate by amount, e.g. rate 1.1 and amount 20.0 give about 22.0 after
     * double rounding. A failure is passed on unchanged. Both values must be non-null, or !!
     * throws.
     */
    fun recalculateConvertedAmount() {
        val convResult: ConversionResult<Double> = this.conversionResult.getValue()!!
        var result: ConversionResult<Double>
        if (convResult is ConversionResult.ConversionSuccess) {
            result = ConversionResult.ConversionSuccess(
                convResult.value * this.amount.getValue()!!
            )
        } else {
            if (convResult !is ConversionResult.ConversionFailure) throw NoWhenBranchMatchedException()
            result = convResult
        }
        this.convertedResult.setValue(result)
    }
     /**
      * Runs on viewModelScope, so the job is cancelled when the model is cleared. With no pair
      * selected, it returns without fetching.
      */
     fun loadHistoricalData(): Job {
        return viewModelScope.launch {
            val currencies = selectedCurrencies.value ?: return@launch
            val from = currencies.first
            val to = currencies.second
            // Non-null as long as selectedPeriod keeps its TIME_PERIOD_WEEK start or a later non-null
            // value.
            val period = selectedPeriod.value!!
            val request = Triple(from, to, period)
            // Skip the request when it matches the previous one.
            if (lastRequest.getAndSet(request) != request) {
                // A failed lookup becomes an empty list, and that empty list is still published.
                val rates =
                    exchangeRepository.getHistoricalRates(from, to, period).getOrElse { emptyList() }
                // A slower answer to a request that a newer one has since replaced is dropped.
                if (lastRequest.get() == request) historicalData.value = rates
            }
        }
    }

    class HomeViewModelFactory(
        private val exchangeRepository: CurrencyRepository,
        private val statsRepository: RecentConversionStore
    ) : ViewModelProvider.NewInstanceFactory() {
        /**
         * Every call builds a new HomeViewModel from the two stored repositories, whatever
         * modelClass is asked for.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return HomeViewModel(exchangeRepository, statsRepository) as T
        }


    }
}
