/*
 * Builds the home screen, which shows a from/to amount converter, a rate line, and a history chart
 * with a period selector. onCreateView gets the HomeViewModel, finds the views and attaches the
 * listener classes, each of which is told by a number which case to run. It then runs a first
 * conversion and subscribes to the view model's LiveData and to the currencies that other screens
 * return through the back-stack saved state. The listeners reach back into the public views and
 * updateRateText to redraw.
 */
package greenbits.currencyconverter.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.ui.home.AmountTextChangedHandler
import app.ui.home.ChartTouchListener
import app.ui.home.CurrencyValueTextWatcher
import app.ui.home.DateSelectionListener
import app.ui.home.HomeFragmentClickListener
import app.ui.home.HomeFragmentListener
import app.ui.home.HomeViewModel
import com.github.mikephil.charting.charts.LineChart
import com.google.android.material.chip.ChipGroup
import result.ConversionResult
import result.ConversionResult.ConversionFailure
import result.ConversionResult.ConversionSuccess
import greenbits.currencyconverter.R
import greenbits.currencyconverter.conf.CurrencyConverterApplication
import model.Currency
import model.CurrencyCode

class HomeFragment : Fragment() {

    lateinit var viewModel: HomeViewModel

    // Views
    lateinit var fromCurrencyView: TextView
    lateinit var toCurrencyView: TextView
    private lateinit var fromCurrencyValueField: EditText
    lateinit var toCurrencyValueView: TextView
    private lateinit var swapCurrenciesButton: View
    private lateinit var rateView: TextView
    lateinit var chart: LineChart

    /**
     * Looked up in the current view on each access, as the view is made anew when Home comes back.
     */
    val errorView: TextView get() {
        return requireView().findViewById(R.id.error)
    }

    /**
     * Like errorView, this is read from the current view on each access, so it throws
     * IllegalStateException whenever the fragment has no view.
     */
    val dateView: TextView get() {
        return requireView().findViewById(R.id.date)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // This cast assumes the application class is CurrencyConverterApplication, which supplies
        // both repositories passed to the factory below.
        val appInstance = requireContext().applicationContext as CurrencyConverterApplication

        // The provider is scoped to this fragment, so a recreated view gets back the same
        // HomeViewModel and its current state.
        viewModel = ViewModelProvider(
            this,
            HomeViewModel.HomeViewModelFactory(appInstance.exchangeRepository, appInstance.statsRepository)
        ).get(HomeViewModel::class.java)

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val root = inflater.inflate(R.layout.fragment_home, container, false)

        fromCurrencyView = root.findViewById(R.id.from_currency)
        fromCurrencyValueField = root.findViewById(R.id.from_currency_value)
        toCurrencyView = root.findViewById(R.id.to_currency)
        toCurrencyValueView = root.findViewById(R.id.to_currency_value)
        swapCurrenciesButton = root.findViewById(R.id.swap_currencies)
        rateView = root.findViewById(R.id.rate)

        // The number selects the case that the shared listener class runs: the from view passes 2,
        // the to view 1 and the swap button 0.
        fromCurrencyView.setOnClickListener(
            HomeFragmentClickListener(this, 2)
        )
        toCurrencyView.setOnClickListener(
            HomeFragmentClickListener(this, 1)
        )

        val amountTextChangedHandler = AmountTextChangedHandler(this)

        // The watcher forwards each text change to the same handler that is called directly below.
        val currencyValueTextWatcher = CurrencyValueTextWatcher(amountTextChangedHandler)
        fromCurrencyValueField.addTextChangedListener(currencyValueTextWatcher)
        // Force an initial conversion
        amountTextChangedHandler.invoke(fromCurrencyValueField.text)

        swapCurrenciesButton.setOnClickListener(
            HomeFragmentClickListener(this, 0)
        )

        chart = root.findViewById(R.id.chart)
        chart.setMinOffset(0f)
        chart.isDragEnabled = true
        chart.setScaleEnabled(true)
        chart.description.isEnabled = false
        chart.legend.isEnabled = false
        chart.isDoubleTapToZoomEnabled = false
        chart.xAxis.setDrawGridLines(false)
        chart.xAxis.setDrawLabels(false)
        chart.xAxis.setDrawAxisLine(false)
        chart.axisLeft.isEnabled = false
        val rightAxis = chart.axisRight
        rightAxis.setDrawGridLines(false)
        rightAxis.textColor = ContextCompat.getColor(requireContext(), R.color.chart_y_axis_text_color)
        // The right axis range is fixed at these bounds rather than fitted to the loaded data.
        rightAxis.setAxisMaximum(1.14f)
        rightAxis.setAxisMinimum(1.12f)

        chart.setOnChartValueSelectedListener(DateSelectionListener(this))

        chart.setOnTouchListener(
            ChartTouchListener(this, 0)
        )
        chart.setOnTouchListener(
            ChartTouchListener(this, 1)
        )

        root.findViewById<ChipGroup>(R.id.rate_period).setOnCheckedChangeListener(
            HomeFragmentListener(this, 6)
        )

        // Another screen returns a picked currency by setting "from" or "to" on this entry's saved
        // state. If there is no current entry, nothing is observed.
        val navController = NavHostFragment.findNavController(this)
        navController.currentBackStackEntry
            ?.savedStateHandle
            ?.getLiveData<Currency?>("from")
            ?.observe(viewLifecycleOwner, HomeFragmentListener(this, 1))

        navController.currentBackStackEntry
            ?.savedStateHandle
            ?.getLiveData<Currency?>("to")
            ?.observe(viewLifecycleOwner, HomeFragmentListener(this, 2))

        // Every observer is tied to viewLifecycleOwner, so it is removed when the view is
        // destroyed, and a recreated view attaches a fresh set.
        viewModel.selectedCurrencies.observe(viewLifecycleOwner,
            HomeFragmentListener(this, 0)
        )

        viewModel.convertedResult.observe(viewLifecycleOwner,
            HomeFragmentListener(this, 5)
        )

        viewModel.conversionResult.observe(viewLifecycleOwner,
            HomeFragmentListener(this, 3)
        )

        viewModel.historicalData.observe(viewLifecycleOwner,
            HomeFragmentListener(this, 4)
        )

        return root
    }

    /**
     * On success this writes "1 <from> = <rate> <to>", with %f giving six decimals and %.2f giving
     * two. A rate of 1.123456 shows as 1.12 when addDecimals is false. A failure, or a success
     * while no pair is selected, leaves the text empty. Any other result type throws.
     */
    fun updateRateText(it: ConversionResult<Double>,
                       addDecimals: Boolean) {
        rateView.text = if (it is ConversionSuccess) {
            viewModel.selectedCurrencies.value?.run {
                String.format(
                    if (addDecimals) "1 %s = %f %s" else "1 %s = %.2f %s",
                    CurrencyCode(first.code),
                    it.value,
                    CurrencyCode(second.code)
                )
            } ?: ""
        } else if (it is ConversionFailure) {
            ""
        } else {
            throw NoWhenBranchMatchedException()
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
