/*
 * Holds one shared table that maps a numeric category icon id to an image resource id. The table
 * is built lazily the first time the companion's instance is read, and the same map is reused
 * after that. Lookups by id go through the map's get, and any iteration walks entries in the order
 * they are put below, not by key.
 */
package com.ixdafen.mybudget.feature.category

import com.ixdafen.mybudget.R

/**
 * Instances of this class carry nothing; all use goes through the companion.
 */
class CategoryIconMap {

    companion object {
        // Maps a category icon id to its image resource
        val instance: LinkedHashMap<Int, Int> by lazy {
            // A LinkedHashMap keeps insertion order, so the listing order here (id 1, then 2, then
            // 5, and so on) is the order an iterator returns. Moving a line changes that order
            // even though lookups stay the same.
            val iconMap = LinkedHashMap<Int, Int>()
            // Each id appears once across the 88 entries, so every put adds a new entry rather
            // than overwriting one. Ids that are never put, such as 37 or 47, make get return
            // null.
            iconMap[1] = R.mipmap.ic_car_white_24dp
            iconMap[2] = R.mipmap.ic_cutlery_white_24dp
            iconMap[5] = R.mipmap.ic_home_white_24dp
            iconMap[96] = R.mipmap.ic_perfume
            iconMap[38] = R.mipmap.ic_bus_white_24dp
            iconMap[21] = R.mipmap.ic_hamburger_white_24dp
            iconMap[19] = R.mipmap.ic_store_white_24dp
            iconMap[98] = R.mipmap.ic_lipstick
            iconMap[27] = R.mipmap.ic_taxi_white_24dp
            iconMap[14] = R.mipmap.ic_cake_white_24dp
            iconMap[62] = R.mipmap.ic_house_white_24dp
            iconMap[60] = R.mipmap.ic_medal1_white_24dp
            iconMap[95] = R.mipmap.ic_gasoline
            iconMap[6] = R.mipmap.ic_tee_white_24dp
            iconMap[61] = R.mipmap.ic_light_white_24dp
            iconMap[63] = R.mipmap.ic_medal_white_24dp
            iconMap[17] = R.mipmap.ic_aircraft_white_24dp
            iconMap[32] = R.mipmap.ic_beer_white_24dp
            iconMap[33] = R.mipmap.ic_repairs_white_24dp

            iconMap[64] = R.mipmap.ic_crown_white_24dp
            iconMap[41] = R.mipmap.ic_mark_white_24dp
            iconMap[26] = R.mipmap.ic_chicken_white_24dp
            iconMap[25] = R.mipmap.ic_bag_white_24dp
            iconMap[65] = R.mipmap.ic_lotus_white_24dp
            iconMap[90] = R.mipmap.ic_holiday_white_24dp
            iconMap[18] = R.mipmap.ic_apple_white_24dp
            iconMap[67] = R.mipmap.ic_gift_white_24dp
            iconMap[66] = R.mipmap.ic_note_white_24dp
            iconMap[78] = R.mipmap.ic_binoculars_white_24dp
            iconMap[20] = R.mipmap.ic_carrot_white_24dp
            iconMap[12] = R.mipmap.ic_brief_bag_white_24dp
            iconMap[68] = R.mipmap.ic_headphone_white_24dp
            iconMap[45] = R.mipmap.ic_man_white_24dp

            // Values mix R.mipmap and R.drawable ids, as here and for ids 99 to 102. Both are
            // plain Int resource ids, so a caller can pass either to the same image-setting call.
            iconMap[102] = R.drawable.ic_flower
            iconMap[70] = R.mipmap.ic_planet_white_24dp
            iconMap[69] = R.mipmap.ic_cassette_white_24dp
            iconMap[46] = R.mipmap.ic_woman_white_24dp
            iconMap[23] = R.mipmap.ic_plant_white_24dp
            iconMap[4] = R.mipmap.ic_phone_white_24dp
            iconMap[3] = R.mipmap.ic_games_white_24dp
            iconMap[13] = R.mipmap.ic_baby_white_24dp
            iconMap[22] = R.mipmap.ic_chemistry_white_24dp
            iconMap[35] = R.mipmap.ic_mobile_white_24dp

            iconMap[31] = R.mipmap.ic_pokemon_white_24dp
            iconMap[92] = R.mipmap.ic_dog_white_24dp
            iconMap[71] = R.mipmap.ic_sun_white_24dp
            iconMap[73] = R.mipmap.ic_computer_white_24dp
            iconMap[99] = R.drawable.ic_paint
            iconMap[29] = R.mipmap.ic_cat_white_24dp
            iconMap[11] = R.mipmap.ic_umbrella_white_24dp
            iconMap[36] = R.mipmap.ic_tv_white_24dp
            iconMap[72] = R.mipmap.ic_puzzle_white_24dp
            iconMap[93] = R.mipmap.ic_fish_white_24dp

            iconMap[74] = R.mipmap.ic_cloud_white_24dp
            iconMap[76] = R.mipmap.ic_tablet_white_24dp
            iconMap[10] = R.mipmap.ic_rocket_white_24dp
            iconMap[94] = R.mipmap.ic_pet_white_24dp
            iconMap[24] = R.mipmap.ic_lightning_white_24dp
            iconMap[30] = R.mipmap.ic_med_white_24dp
            iconMap[75] = R.mipmap.ic_bell_white_24dp
            iconMap[7] = R.mipmap.ic_card_white_24dp
            iconMap[16] = R.mipmap.ic_barbell_white_24dp
            iconMap[81] = R.mipmap.ic_xz_white_24dp

            iconMap[77] = R.mipmap.ic_speaker_white_24dp
            iconMap[9] = R.mipmap.ic_cash_white_24dp
            iconMap[84] = R.mipmap.ic_ball_white_24dp
            iconMap[83] = R.mipmap.ic_camera_white_24dp
            iconMap[79] = R.mipmap.ic_book_white_24dp
            iconMap[8] = R.mipmap.ic_wallet_white_24dp
            iconMap[97] = R.mipmap.ic_swimming
            iconMap[80] = R.mipmap.ic_picture_white_24dp
            iconMap[82] = R.mipmap.ic_date_white_24dp
            iconMap[53] = R.mipmap.ic_t_shirt_white_24dp

            iconMap[44] = R.mipmap.ic_sms_white_24dp
            iconMap[85] = R.mipmap.ic_diskette_white_24dp
            iconMap[28] = R.mipmap.ic_settings_white_24dp
            iconMap[54] = R.mipmap.ic_shoes_white_24dp
            iconMap[43] = R.mipmap.ic_star_white_24dp
            iconMap[88] = R.mipmap.ic_calculator_white_24dp
            iconMap[86] = R.mipmap.ic_statistic_white_24dp
            iconMap[34] = R.mipmap.ic_tie_white_24dp

            iconMap[101] = R.drawable.ic_android
            iconMap[57] = R.mipmap.ic_diamond_white_24dp
            iconMap[87] = R.mipmap.ic_flag_white_24dp
            iconMap[91] = R.mipmap.ic_cigarette_white_24dp
            iconMap[100] = R.drawable.ic_apple
            iconMap[15] = R.mipmap.ic_heart_white_24dp
            iconMap[89] = R.mipmap.ic_marker1_white_24dp
            // The block's last expression is the value that the lazy delegate stores and returns
            // from instance.
            iconMap
        }
    }
}
