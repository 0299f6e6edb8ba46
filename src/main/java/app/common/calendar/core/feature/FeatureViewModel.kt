/*
 * ViewModel that only holds the FeatureRepository it is constructed with.
 */
package app.common.calendar.core.feature

import androidx.lifecycle.ViewModel
import app.common.calendar.core.feature.data.FeatureRepository

class FeatureViewModel(val repository: FeatureRepository) : ViewModel()
