package cn.aldevia.homerun.ui.module.pet;

/**
 * The breed picker the pet screens start for a result. It is PetBreedListActivity: it takes the
 * boolean "EXTRA_DATA" isCat and returns "<label>_<cat|dog>_<index>" under "EXTRA_DATA". The
 * views are bound through PetBreedListActivity$$ViewBinder, which ButterKnife finds through the
 * superclass.
 */
public class PetSelectActivity extends PetBreedListActivity {
}
