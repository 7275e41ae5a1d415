/*
 * Feeds an autocomplete field from its own resultList rather than from ArrayAdapter's stored
 * items. The Filter fetches predictions on a worker thread and maps each one to a PlaceDataModel
 * of id and full text; publishResults then swaps the list on the UI thread. getCount, getItem and
 * getView all read that list, and convertResultToString puts the chosen place's text into the
 * field.
 */
package com.kr.okka.map

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import com.google.android.libraries.places.api.net.PlacesClient
import com.kr.okka.R

/**
 * Suggestions for the place search field. The filter asks the Places client for the places that
 * match the typed text; each row shows a place's full text.
 */
class PlaceArrayAdapter(
    context: Context,
    private val resource: Int,
    private val placesClient: PlacesClient
) : ArrayAdapter<PlaceDataModel>(context, resource), Filterable {

    /**
     * Replaced whole on each filter result and never changed in place; empty until the first
     * result.
     */
    private var resultList: List<PlaceDataModel> = ArrayList()

    override fun getCount(): Int = resultList.size

    override fun getItem(position: Int): PlaceDataModel = resultList[position]

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses the recycled row when one is given; the resource layout must contain a TextView
        // with id tvPlace.
        val view = convertView ?: LayoutInflater.from(context).inflate(resource, parent, false)
        view.findViewById<TextView>(R.id.tvPlace).text = getItem(position).fullText
        return view
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            // Runs on the filter's worker thread.
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val results = FilterResults()
                // A null constraint gives count 0, which publishResults turns into an empty list.
                if (constraint != null) {
                    val places = placesClient.findAutocompletePredictions(constraint.toString())
                        .map { PlaceDataModel(it.placeId, it.fullText) }
                    results.values = places
                    results.count = places.size
                }
                return results
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                if (results != null && results.count > 0) {
                    // values holds the list built in performFiltering.
                    resultList = results.values as List<PlaceDataModel>
                    notifyDataSetChanged()
                } else {
                    resultList = ArrayList()
                    // Invalidated rather than changed, so the drop-down treats the old data as
                    // gone.
                    notifyDataSetInvalidated()
                }
            }

            // The field shows the picked place's full text.
            override fun convertResultToString(resultValue: Any?): CharSequence {
                return (resultValue as? PlaceDataModel)?.fullText ?: super.convertResultToString(resultValue)
            }
        }
    }
}
